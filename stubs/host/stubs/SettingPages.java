// Part of the carrier server stand-in (see CarrierServer).
package stubs;

class SettingPages {

	static void register(final CarrierServer s) {
	}
}
