// Stand-in for a comScore SDK class (not served here) that ComScoreTracker creates but never uses.
package com.b.f;

public class a_2
{
}
