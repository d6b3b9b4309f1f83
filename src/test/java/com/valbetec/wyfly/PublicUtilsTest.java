/*
 * Checks the PublicUtils helpers under Robolectric: the year list for a picker, the Base64 round
 * trip with its error answer for a null input, the Luhn card check and the version read from the
 * manifest.
 */
package com.valbetec.wyfly;

import com.alibaba.fastjson.JSON;
import com.valbetec.wyfly.utils.PublicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PublicUtilsTest {

    @Test
    public void yearsRunFromThisYearDownTo1949AfterAll() {
        String[] years = PublicUtils.getYears();
        assertEquals("全部", years[0]);
        int thisYear = Integer.parseInt(years[1].replace("年", ""));
        // One 全部 entry plus every year from thisYear down to 1949; for a year of 1950 that is 1 +
        // 2 = 3 entries, which equals 1950 + 2 - 1949.
        assertEquals(thisYear + 2 - 1949, years.length);
        assertEquals((thisYear - 1) + "年", years[2]);
        assertEquals("1949年", years[years.length - 1]);
    }

    @Test
    public void base64RoundTripsAndABadAnswerBecomesAnError() {
        String json = "{\"msg\":\"中华人民共和国民法典第一千二百六十条：本法自2021年1月1日起施行。\",\"code\":200}";
        String sent = PublicUtils.getEncryption(json);
        // The encoded text must hold line breaks, as line-wrapped Base64 does.
        assertTrue(sent.contains("\n"));
        assertEquals(json, PublicUtils.getDecrypt(sent));
        // A null answer decodes to a JSON error with code 201 instead of throwing.
        assertEquals(201, JSON.parseObject(PublicUtils.getDecrypt(null)).getIntValue("code"));
    }

    @Test
    public void cardNumbersPassTheLuhnCheck() {
        // The first two numbers pass the mod-10 digit sum; changing the last digit of the first
        // number makes the sum fail.
        assertTrue(PublicUtils.checkCard("4111111111111111"));
        assertTrue(PublicUtils.checkCard("6222020200000000006"));
        assertFalse(PublicUtils.checkCard("4111111111111112"));
    }

    @Test
    public void versionIsTheManifests() {
        assertEquals("1.0", PublicUtils.getVersion(RuntimeEnvironment.getApplication()));
    }
}
