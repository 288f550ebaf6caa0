/*
 * Maps each directive to the payload class it is parsed into, keyed by namespace plus directive
 * name. The map is filled once in the constructor of the eagerly created singleton and is not
 * changed after that. findPayloadClass looks up a single entry, and getPayloadClasses hands out a
 * copy of the whole map.
 */
package com.baidu.voicesearch.core.dcs.payload;

import com.baidu.duer.dcs.util.devicemodule.voiceoutput.message.SpeakPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.PhoneCallApiConstants;
import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message.PhonecallByNamePayload;
import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message.PhonecallByNumberPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAirQualityPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAlbumListPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAudioListPlayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderBaikePayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderDatePayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderNoticeMsgPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderStockPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderVoiceListPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderWeatherPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.SetVoicePayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderCardPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderHintPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderStreamPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;

import java.util.HashMap;
import java.util.Map;

/**
 * The payload classes of the screen, card, speech and telephone directives, which no device module
 * of the program registers: the SDK parses those directives into them.
 */
public class PayloadConfigAssist {
    /**
     * The namespace of the screen directives; it is the prefix of their keys here.
     */
    public static final String SCREEN = "ai.dueros.device_interface.screen";
    /**
     * The namespace of the extended card directives; it is the prefix of their keys here.
     */
    public static final String SCREEN_EXTENDED_CARD = "ai.dueros.device_interface.screen_extended_card";

    /**
     * Built when the class loads, so the map is full before any caller can reach it.
     */
    private static final PayloadConfigAssist INSTANCE = new PayloadConfigAssist();

    /**
     * Key is the plain concatenation with no separator, e.g. SCREEN with "RenderCard" gives
     * "ai.dueros.device_interface.screenRenderCard".
     */
    private final Map<String, Class<?>> payloadClasses = new HashMap<>();

    public static PayloadConfigAssist getInstance() {
        return INSTANCE;
    }

    /**
     * The order of the puts only matters for a repeated key, where the later class replaces the
     * earlier one.
     */
    private PayloadConfigAssist() {
        put(SCREEN, "RenderVoiceInputText", RenderVoiceInputTextPayload.class);
        put(SCREEN, "RenderCard", RenderCardPayload.class);
        put(SCREEN, "RenderHint", RenderHintPayload.class);
        put(SCREEN, RenderStreamPayload.NAME, RenderStreamPayload.class);
        put(SCREEN_EXTENDED_CARD, "RenderPlayerInfo", RenderPlayerInfoPayload.class);
        put(SCREEN_EXTENDED_CARD, "RenderAudioList", RenderAudioListPlayload.class);
        put(SCREEN_EXTENDED_CARD, "RenderAlbumList", RenderAlbumListPayload.class);
        put(SCREEN_EXTENDED_CARD, "RenderWeather", RenderWeatherPayload.class);
        put(SCREEN_EXTENDED_CARD, "RenderAirQuality", RenderAirQualityPayload.class);
        put(SCREEN_EXTENDED_CARD, "RenderDate", RenderDatePayload.class);
        put(SCREEN_EXTENDED_CARD, "RenderStock", RenderStockPayload.class);
        put(SCREEN_EXTENDED_CARD, "RenderBaike", RenderBaikePayload.class);
        put(SCREEN_EXTENDED_CARD, "RenderVoiceList", RenderVoiceListPayload.class);
        put(SCREEN_EXTENDED_CARD, "SetVoice", SetVoicePayload.class);
        // These last four entries take their namespace from constants on the payload or module
        // classes instead of the two namespaces above.
        put(RenderNoticeMsgPayload.NAME_SPACE, RenderNoticeMsgPayload.NAME, RenderNoticeMsgPayload.class);
        put(SpeakPayload.NAME_SPACE, SpeakPayload.NAME, SpeakPayload.class);
        put(PhoneCallApiConstants.NAMESPACE, "PhonecallByName", PhonecallByNamePayload.class);
        put(PhoneCallApiConstants.NAMESPACE, "PhonecallByNumber", PhonecallByNumberPayload.class);
    }

    /**
     * The key must be built the same way as in findPayloadClass, or lookups miss.
     */
    private void put(String namespace, String name, Class<?> payloadClass) {
        payloadClasses.put(namespace + name, payloadClass);
    }

    /**
     * Returns null for a directive that is not in the map, for example an unknown name in a known
     * namespace.
     */
    public Class<?> findPayloadClass(String namespace, String name) {
        return payloadClasses.get(namespace + name);
    }

    /**
     * Keyed like a device module's supportPayload(): namespace followed by the directive name.
     */
    public Map<String, Class<?>> getPayloadClasses() {
        // A new map each call, so a caller that edits it leaves the lookup table unchanged.
        return new HashMap<>(payloadClasses);
    }
}
