package com.miui.personalassistant.service.express;

import static org.junit.Assert.assertEquals;

import com.miui.personalassistant.service.express.util.CodeConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The conversions the express database upgrade and the view links rest on. */
@RunWith(RobolectricTestRunner.class)
public class CodeConverterTest {

    @Test
    public void versionOneStatesBecomeVersionTwoCodesAndOthersUnknown() {
        CodeConverter converter = CodeConverter.getInstance();
        assertEquals(101, converter.convertStateV2(0));
        assertEquals(107, converter.convertStateV2(6));
        assertEquals(111, converter.convertStateV2(10));
        assertEquals(-1, converter.convertStateV2(11));
        assertEquals(-1, converter.convertStateV2(-5));
    }

    @Test
    public void aBusinessCodeBecomesTheCouriersCpCode() {
        CodeConverter converter = CodeConverter.getInstance();
        assertEquals("SF", converter.convertCode("shunfeng"));
        assertEquals("YTO", converter.convertCode("YTO"));
        assertEquals(null, converter.convertCode(null));
    }
}
