// Part of the carrier server stand-in (see CarrierServer).
package stubs;

class SignPages {

	static void register(final CarrierServer s) {
	}
}
