// Stand-in for SMSSDK, written from the project's calls: codes are "sent" to the log, not by SMS.
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * getVerificationCode makes a random 4-digit code for the number and writes it to the log (tag
 * "SMSSDK"); submitVerificationCode checks a code against it. Each result goes to the handlers
 * registered when the call was made, through afterEvent on a new background thread.
 */
public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(country + " " + phone, code);
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, numberData(country, phone));
    }

    /** A right code completes (and is used up); a wrong or unknown one is an error. */
    public static void submitVerificationCode(String country, String phone, String code) {
        boolean right = code != null && codes.remove(country + " " + phone, code);
        report(EVENT_SUBMIT_VERIFICATION_CODE, right ? RESULT_COMPLETE : RESULT_ERROR,
                right ? numberData(country, phone) : new IllegalArgumentException("wrong verification code"));
    }

    private static HashMap<String, Object> numberData(String country, String phone) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        return data;
    }

    private static void report(int event, int result, Object data) {
        List<EventHandler> receivers = new ArrayList<>(handlers);
        new Thread(() -> {
            for (EventHandler handler : receivers) handler.afterEvent(event, result, data);
        }, "SMSSDK").start();
    }
}
