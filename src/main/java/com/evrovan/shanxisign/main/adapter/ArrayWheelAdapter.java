/*
 * Wheel adapter that shows each element of the array it was given by that element's toString(),
 * keeping the array itself rather than a copy.
 */
package com.evrovan.shanxisign.main.adapter;

import com.evrovan.shanxisign.baseinterface.WheelAdapter;

/**
 * Wheel adapter over a fixed array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // Indexes outside 0..length-1 return null instead of throwing.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    /**
     * 最长一项的字符数
     */
    @Override
    public int getMaximumLength() {
        // Starting at 0 means an empty array reports a maximum length of 0.
        int max = 0;
        for (int i = 0; i < items.length; i++) {
            max = Math.max(max, items[i].toString().length());
        }
        return max;
    }
}
