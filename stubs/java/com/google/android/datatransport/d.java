// Stand-in for the datatransport runtime type the bundled code names (not served under this name).
package com.google.android.datatransport;

/** An event's priority. */
public enum d { DEFAULT, VERY_LOW, HIGHEST }
