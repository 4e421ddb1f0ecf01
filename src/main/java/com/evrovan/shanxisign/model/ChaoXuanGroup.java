/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.evrovan.shanxisign.model;

public class ChaoXuanGroup {
}
