/*
 * Feeds weather and disaster messages into the SDK's sentence parser and reads back what
 * BdReceiveManager stores as WeatherInfo rows. Each payload is built as hex text, wrapped by
 * receive into a $BDTXR sentence, and hex-encoded again as ASCII bytes. stored then finds the row
 * by weatherMode and parses its JSON: mode 0 holds the real-time report, 1 the forecast and 2 the
 * warning.
 */
package com.norlafen.tdwt.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallafen.bdsdk2021.terminal.TerminalReceiveManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.ui.common.vo.weather.WeatherInfo;
import com.norlafen.tdwt.ui.common.vo.weather.WeatherInfo_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Weather and disaster messages from the centre, as the box hands them to the SDK: stored as WeatherInfo rows. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDecodeTest {

    /**
     * Two upper-case hex digits per byte. Masking with 0xFF turns a negative byte such as -1 into
     * 255, so it prints as FF rather than a sign-extended value.
     */
    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Chinese text is sent as GB18030 bytes, two per character here, so the five-character title
     * below fills the 10 bytes its payload comment counts.
     */
    private static String gb(String text) {
        return hex(text.getBytes(Charset.forName("GB18030")));
    }

    /**
     * The payload stays hex text inside the sentence. The whole sentence, with its fixed checksum
     * field and CRLF end, is hex-encoded again before the parser sees it.
     */
    private static void receive(String content) {
        TerminalReceiveManager.getInstance().instructionAnalysis2_1(
                hex(("$BDTXR,1,424524,2,1200," + content + "*00\r\n").getBytes(Charset.forName("US-ASCII"))));
    }

    /**
     * Fails if no row has that mode, because querySingle then gives null. Use it only for modes
     * whose JSON is an object.
     */
    private static JsonObject stored(int mode) {
        WeatherInfo row = SQLite.select().from(WeatherInfo.class).where(WeatherInfo_Table.weatherMode.eq(mode)).querySingle();
        return JsonParser.parseString(row.getJsonInfo()).getAsJsonObject();
    }

    @Test
    public void realTimeForecastAndWarningAreStored() {
        Constant.DEVICE_MODE = 3;
        BdReceiveManager.getInstance().init(RuntimeEnvironment.getApplication());

        // 0x58: status 100, areas 1/2, 25 °C, 50 %, wind 3 force 4, visibility 10, rain 0, speed 5, text.
        receive("58" + "64" + "0001" + "02" + "0019" + "0032" + "03" + "0004" + "000A" + "00" + "0005" + gb("晴"));
        JsonObject now = stored(0);
        assertEquals(25, now.get("temperature").getAsInt());
        assertEquals(5, now.get("windSpeed").getAsInt());
        assertEquals("晴", now.get("info").getAsString());

        // 0x59: two 21-byte forecast periods.
        String period = "012C" + "01" + "01" + "0002" + "001E" + "14" + "0050" + "0028" + "08" + "0002" + "05" + "0001" + "03" + "01";
        // The second period is the first with its third byte changed from 01 to 02, which is the
        // timeSequence read back as 2. 001E in each period gives the maxTemperature of 30.
        receive("59" + period + period.replaceFirst("012C01", "012C02"));
        // Parsed here rather than through stored, because the forecast is a JSON array and
        // getAsJsonObject would fail on it.
        JsonArray forecast = JsonParser.parseString(SQLite.select().from(WeatherInfo.class)
                .where(WeatherInfo_Table.weatherMode.eq(1)).querySingle().getJsonInfo()).getAsJsonArray();
        assertEquals(2, forecast.size());
        assertEquals(2, forecast.get(1).getAsJsonObject().get("timeSequence").getAsInt());
        assertEquals(30, forecast.get(0).getAsJsonObject().get("maxTemperature").getAsInt());

        // 0x5A: severity 2, a 10-byte title, area 1, then the text.
        receive("5A" + "02" + gb("暴雨蓝预警") + "01" + gb("注意防范"));
        JsonObject warning = stored(2);
        assertEquals(2, warning.get("severity").getAsInt());
        assertEquals("暴雨蓝预警", warning.get("title").getAsString());
        assertEquals("注意防范", warning.get("content").getAsString());
        // Every row the three messages wrote carries ioType 6.
        assertTrue(SQLite.select().from(WeatherInfo.class).queryList().stream().allMatch(w -> w.getIoType() == 6));
    }
}
