/*
 * Turns directive text or JSON into Directive objects whose payload is parsed into the class
 * registered for the header's namespace and name. It also keeps shared static state for building
 * requests. setClientContext records the header and service category of each handled directive by
 * namespace in dispatchModules, and getLastDcsContext copies those records out. getClientContexts
 * collects the current context of the audio player, location, alerts, speaker, voice output and
 * voice input modules.
 */
package com.baidu.speech;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.devicemodule.alerts.AlertsDeviceModule;
import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.duer.dcs.devicemodule.voiceoutput.message.VoiceOutputStatePayload;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.dcs.util.message.PayloadConfig;
import com.baidu.voicesearch.core.audio.AudioUtils;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.location.LocationModule;
import com.baidu.voicesearch.core.dcs.devicemodule.speakercontroller.SpeakerControllerDeviceModule;
import com.baidu.voicesearch.core.dcs.devicemodule.voiceInput.VoiceInputModule;
import com.baidu.voicesearch.core.dcs.payload.PayloadConfigAssist;
import com.baidu.voicesearch.utils.Console;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DirectiveBuilder {
    private static final String TAG = "DirectiveBuilder";

    /**
     * Keyed by namespace; as a ConcurrentHashMap it can be written and read from different threads
     * without outside locking.
     */
    public static ConcurrentHashMap<String, DcsContext> dispatchModules = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, Class<?>> payloadClass;

    /**
     * Replaced with a new list on every getClientContexts call, so a list returned earlier is not
     * changed by later calls.
     */
    private static List<ClientContext> clientContexts = new ArrayList<>();


    /***
     * 将字符串转换成Directive
     * @param text 用于解析的Directive字符串
     * @return Directive对象
     */
    public static Directive fromString(String text) {
        Console.log.d("dcs", "Directive fromString: " + text);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Splits by position instead of parsing the whole text. For
            // {"header":{"namespace":"a","name":"b"},"payload":{"x":1}} the header is the span
            // from the first "{" after "header" to the first "}" after it, so the header must hold
            // no nested object. The payload runs from the first "{" after "payload" up to but
            // excluding the last "}", which drops the outer closing brace and leaves {"x":1}.
            final int payloadIndex = text.lastIndexOf("}");
            final int headerIndex = text.indexOf("header");
            final String headerText = text.substring(text.indexOf("{", headerIndex),text.indexOf("}", headerIndex)+1);
            final String payloadText = text.substring(text.indexOf("{", text.indexOf("payload")), payloadIndex);

            // jsonObjectDirective is not set here, so setClientContext records an empty
            // serviceCategory for directives built this way.
            final Directive directive = new Directive();
            directive.header = JSON.parseObject(headerText, Header.class);
            directive.rawPayload = payloadText;
            String namespace = directive.header.getNamespace();
            String name = directive.header.getName();
            Class<?> clazz = PayloadConfig.getInstance().findPayloadClass(namespace,name);
            if (clazz == null) {
                directive.payload = new Payload();
            } else {
                directive.payload = (Payload) JSON.parseObject(directive.rawPayload, clazz);
            }
            return directive;
        } catch (Exception e) {
            // Any exception during splitting or parsing is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 将JsonObject转换成Directive
     * @param jsonObjectDirective 用于解析的Directive，是一个完整的JSONObject
     * @return Directive对象
     */
    public static Directive fromJSONObject(JSONObject jsonObjectDirective) {
        // Returns null for null input, for a missing header or payload object, or when any step
        // throws.
        if (jsonObjectDirective == null) {
            return null;
        }
        Console.log.i(TAG, "fromJSONObject start : ");
        try {
            JSONObject headerObj = jsonObjectDirective.optJSONObject("header");
            if (headerObj == null) {
                return null;
            }
            Directive directive = new Directive();
            directive.header = JSON.parseObject(headerObj.toString(), Header.class);
            JSONObject payloadObject = jsonObjectDirective.optJSONObject("payload");
            if (payloadObject == null) {
                Console.log.i(TAG, "fromJSONObject miss payload: ");
                return null;
            }
            directive.rawPayload = payloadObject.toString();
            String namespace = directive.header.getNamespace();
            String name = directive.header.getName();
            Console.log.i(TAG, "fromJSONObject name : " + name);
            Console.log.i(TAG, "fromJSONObject namespace : " + namespace);
            // && binds tighter than ||, so this matches exactly three namespace and name pairs,
            // whose payload classes come from PayloadConfigAssist instead of PayloadConfig. A
            // header without a namespace makes equals throw here, and the method returns null.
            if (namespace.equals("ai.dueros.device_interface.voice_output") && name.equals("Speak") //调用DuerOS说话
                    || namespace.equals("ai.dueros.device_interface.screen") && name.equals("RenderStreamCard")  //大卡片
                    || namespace.equals("ai.dueros.device_interface.screen_extended_card") && name.equals("RenderNoticeMessage"))//渲染信息提示卡
            {
                Class<?> clazz = PayloadConfigAssist.getInstance().findPayloadClass(namespace, name);
                directive.payload = (Payload) JSON.parseObject(directive.rawPayload, clazz);
            } else {
                Class<?> clazz = PayloadConfig.getInstance().findPayloadClass(namespace, name);
                if (clazz == null) {
                    // An unknown namespace/name yields an empty Payload, as in fromString.
                    Log.d(TAG, "fromJSONObject: payload class is null");
                    directive.payload = new Payload();
                } else {
                    directive.payload = (Payload) JSON.parseObject(directive.rawPayload, clazz);
                }
            }
            // Kept so that setClientContext can later read the directive's "property" object.
            directive.jsonObjectDirective = jsonObjectDirective;
            Console.log.i(TAG, "fromJSONObject end : "+directive.payload.getClass());
            return directive;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the recorded contexts into a new list the caller may change; the order follows
     * ConcurrentHashMap iteration, not the order in which directives were recorded.
     */
    public static ArrayList<DcsContext> getLastDcsContext() {
        ArrayList<DcsContext> contexts = new ArrayList<>();
        Collection<DcsContext> dcsContextCollection = dispatchModules.values();
        for (DcsContext context : dcsContextCollection) {
            if (context != null) {
                contexts.add(context);
            }
        }
        return contexts;
    }

    /**
     * Builds the list in a fixed order: audio player, location, alerts, speaker controller, voice
     * output, voice input. Location and voice input are always added from new module objects. The
     * others are added only when the registered module has the expected type and returns a
     * context.
     */
    public static List<ClientContext> getClientContexts() {
        //避免重复对象
        clientContexts = new ArrayList<>();

        if (AudioUtils.getAudioPlayerDeviceModule() != null) {
            ClientContext audioClientContext = AudioUtils.getAudioPlayerDeviceModule().clientContext();
            if (audioClientContext != null) {
                clientContexts.add(audioClientContext);
            }
        }

        clientContexts.add(new LocationModule("ai.dueros.device_interface.location").clientContext());

        BaseDeviceModule deviceModule = DuerSdkManager.getDuerSdk().getDeviceModule("ai.dueros.device_interface.alerts");
        if (deviceModule instanceof AlertsDeviceModule && deviceModule.clientContext() != null) {
            clientContexts.add(deviceModule.clientContext());
        }

        deviceModule = DuerSdkManager.getDuerSdk().getDeviceModule("ai.dueros.device_interface.speaker_controller");
        if (deviceModule instanceof SpeakerControllerDeviceModule && deviceModule.clientContext() != null) {
            clientContexts.add(deviceModule.clientContext());
        }

        deviceModule = DuerSdkManager.getDuerSdk().getDeviceModule("ai.dueros.device_interface.voice_output");
        ClientContext outputClientContext = null;
        if (deviceModule instanceof VoiceOutputDeviceModule) {
            outputClientContext = deviceModule.clientContext();
            if (outputClientContext != null && outputClientContext.getPayload() != null) {
                if (outputClientContext.getPayload() instanceof VoiceOutputStatePayload) {
                    VoiceOutputStatePayload statePayload = (VoiceOutputStatePayload) outputClientContext.getPayload();
                    // A voiceId of 0 is rewritten to -1 on the payload object the module returned,
                    // before the context is added; any other id is left as is.
                    if (statePayload.voiceId == 0) {
                        statePayload.voiceId = -1;
                    }
                }
                clientContexts.add(outputClientContext);
            }
        }

        clientContexts.add(new VoiceInputModule("ai.dueros.device_interface.voice_input").clientContext());

        return clientContexts;
    }

    /**
     * Records a directive only when it has a header, a non-empty namespace, a payload and a
     * registered payload class; otherwise the map is left unchanged.
     */
    public static void setClientContext(Directive directive) {
        if (directive == null) {
            return;
        }
        if (directive.header == null) {
            return;
        }

        String namespace = directive.header.getNamespace();
        String name = directive.header.getName();
        if (TextUtils.isEmpty(namespace) || directive.payload == null) {
            return;
        }
        //根据namespace和name获取Payload类
        Class<?> clazz = PayloadConfig.getInstance().findPayloadClass(namespace, name);
        if (clazz == null) {
            return;
        }

        // serviceCategory comes from the directive's "property" object, so
        // {"property":{"serviceCategory":"music"}} gives "music"; without that object or key it
        // stays empty.
        String serviceCategory = "";
        JSONObject jsonObjectDirective = directive.getJsonObjectDirective();
        if (jsonObjectDirective != null) {
            JSONObject obj = jsonObjectDirective.optJSONObject("property");
            if (obj!=null) {
                serviceCategory = obj.optString("serviceCategory", "");
            }
        }
        DcsContext dcsContext = new DcsContext(directive.header, new DcsContext.Property(serviceCategory));
        // Replaces any earlier record for the same namespace, so only the latest directive per
        // namespace is kept.
        dispatchModules.put(namespace, dcsContext);
    }
}
