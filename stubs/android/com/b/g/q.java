// Stand-in for the comScore SDK's TransmissionMode (not served here), under the name its callers use.
package com.b.g;

public enum q
{
   DEFAULT, DISABLED
}
