/*
 * Checks text for sensitive words through one static Sensitive instance, and turns a server JSON
 * reply into a SensitiveResult. Both static check methods hand off to the field sensitive, which a
 * concrete subclass must fill before they do any work. getTaboos parses on its own and needs no
 * instance.
 */
package com.kwai.opensdk.allin.client;

import android.text.TextUtils;

import com.kwai.opensdk.allin.client.listener.SensitiveListener;
import com.kwai.opensdk.allin.client.model.SensitiveResult;
import com.kwai.opensdk.allin.client.model.Word;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Sensitive {

    protected static final String TAG = "Sensitive";
    /**
     * Shared implementation behind both static check methods; while it is null, neither method
     * reaches an implementation.
     */
    public static Sensitive sensitive;

    /**
     * 获取敏感词列表
     *
     * @param wordsType 敏感词类型
     */
    public static SensitiveResult isSensitiveWordSync(String content, List<String> wordsType){
       if (sensitive != null) {
          return sensitive.isSensitiveWordImpl(content, wordsType);
       } else {
          // With no implementation set, callers get a freshly constructed result instead of null.
          return new SensitiveResult();
       }
    }

    /**
     * 获取敏感词列表(异步方式)
     *
     * @param wordsType 敏感词类型
     */
    public static void isSensitiveWord(String content, List<String> wordsType, SensitiveListener listener){
        // With no implementation set, the listener is never called.
        if (sensitive != null) {
            sensitive.isSensitiveWordImpl(content, wordsType, listener);
        }
    }

    /**
     * 解析服务器返回的数据为SensitiveResult对象
     */
    public static SensitiveResult getTaboos(String data){
        SensitiveResult sensitiveResult = new SensitiveResult();
        Word[] words;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // An absent or empty array skips the loop, so the result returns as constructed,
                // with neither code nor words set here.
                JSONArray wordsArray = jsonObject.optJSONArray("matchResults");
                if (wordsArray != null && wordsArray.length() > 0) {
                    words = new Word[wordsArray.length()];
                    JSONObject wordObject;
                    for (int i = 0; i < wordsArray.length(); i++) {
                        // A non-object element throws ClassCastException, which the catch below
                        // handles like malformed JSON. For example,
                        // {"matchResults":[{"matchedText":"ab","position":3,"length":2}]} gives
                        // one Word with text "ab", startIndex 3 and length 2. Its action is "",
                        // the optString default.
                        wordObject = (JSONObject) wordsArray.get(i);
                        words[i] = new Word();
                        words[i].text = wordObject.optString("matchedText");
                        words[i].startIndex = wordObject.optInt("position");
                        words[i].length = wordObject.optInt("length");
                        words[i].action = wordObject.optString("action");
                    }
                    sensitiveResult.words = words;
                    sensitiveResult.code = 0;
                    return sensitiveResult;
                }
            } catch (Exception e) {
                // On any parse error the raw reply becomes msg and words is emptied, but code is
                // left as constructed.
                sensitiveResult.msg = data;
                sensitiveResult.words = new Word[0];
                return sensitiveResult;
            }
        } else {
            // Null or empty input is reported as code 1000 with no words.
            sensitiveResult.code = 1000;
            sensitiveResult.words = new Word[0];
        }
        return sensitiveResult;
    }

    protected abstract SensitiveResult isSensitiveWordImpl(String content, List<String> wordsType);

    protected abstract void isSensitiveWordImpl(String content, List<String> wordsType, SensitiveListener listener);

}
