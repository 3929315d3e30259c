// Stand-in for the ironSource SDK (no ad serving, no network): only what the project reads or calls.
package com.ironsource.mediationsdk;

public class IronSource {
}
