package nl.obrorex.polertiek.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashingTest {

    /** Every UTF-8 byte is hashed, also where a character takes more than one. */
    @Test
    public void hashesTheWholeUtf8Form() throws Exception {
        assertEquals("3c85ccda9dba81c261cb05772a3a65adc645092f5b553dbae9fc43ea15aa53db133b6f2e530fa6558cf16bbb50f52504f15a817d9e17ddf5e0947c0b079b32b4",
                Hashing.sha512String("\u00c9\u00e9n"));
    }
}
