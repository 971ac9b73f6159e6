// Stand-in for the comScore SDK's TransmissionMode (not served here).
package com.comscore.utils;

public enum TransmissionMode
{
   DEFAULT, DISABLED
}
