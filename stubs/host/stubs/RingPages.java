// Part of the carrier server stand-in (see CarrierServer).
package stubs;

class RingPages {

	static void register(final CarrierServer s) {
	}
}
