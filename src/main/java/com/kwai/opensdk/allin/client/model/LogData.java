/*
 * Describes one analytics log event and turns it into JSON for reporting through IReportData. A
 * static factory picks the LogType and returns a builder, whose setters fill the fields. build
 * then returns an anonymous LogData whose getters read those builder fields. getContent gathers
 * the fields into a flat JSON object, and toJson nests that object beside the action. The
 * timestamp is held separately on each instance.
 */
package com.kwai.opensdk.allin.client.model;

import android.os.Bundle;

import com.kwai.opensdk.allin.client.enums.LogType;
import com.kwai.opensdk.allin.client.face.IReportData;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LogData implements IReportData {

    /**
     * 当前设备平台
     */
    public interface Platform {
        int UNKNOWN_PLATFORM = 0;
        int ANDROID_PHONE = 1;
        int ANDROID_PAD = 2;
        int IPHONE = 3;
        int IPAD = 4;
        int WINDOWS_PC = 5;
    }

    /**
     * 打点类型
     */
    public interface Type {
        /**
         * Values for getType, set through TaskBuilder.type.
         */
        int UNKNOWN_TYPE = 0;
        int USER_OPERATION = 1;
        int STAY_LENGTH_STAT_EVENT = 2;
        int BACKGROUND_TASK_EVENT = 3;
    }

    /**
     * 行为类型
     */
    public interface ActionType {
        int UNKNOWN_ACTION_TYPE = 0;
        int CLICK = 1;
        int LEFT_PULL = 2;
        int RIGHT_PULL = 3;
        int UP_PULL = 4;
        int DOWN_PULL = 5;
    }

    /**
     * 页面状态
     */
    public interface PageStatus {
        /**
         * Values for PageBuilder.pageSate, which stores them in the same status field as Status.
         */
        int UNKNOWN_STATUS = 0;
        int SUCCESS = 1;
        int FAIL = 2;
    }

    /**
     * 后台任务的状态
     */
    public interface Status {
        /**
         * Task states for TaskBuilder.status. The numbers overlap PageStatus (SUCCESS is 7 here
         * but 1 there), so a Status value is read according to the LogType.
         */
        int UNKNOWN_STATUS = 0;
        int START = 1;
        int RETRY = 2;
        int PAUSE = 3;
        int RESUME = 4;
        int PENDING = 5;
        int PROCESSING = 6;
        int SUCCESS = 7;
        int FAIL = 8;
        int CANCEL = 9;
        int FINISH = 10;
    }

    /**
     * 启动方式
     */
    public interface Mode {
        /**
         * Values for LaunchBuilder.mode; Source below feeds LaunchBuilder.source.
         */
        int UNKNOWN_MODE = 0;
        /**
         * 冷启动
         */
        int COLD = 1;
        /**
         * 热启动
         */
        int HOT = 2;
        /**
         * 页面复原
         */
        int RESUME = 3;
    }

    /**
     * 启动来源
     */
    public interface Source {
        int UNKNOWN_SOURCE = 0;
        int LAUNCHER = 1;
        int NOTIFICATION_BAR = 2;
        int WEB_VIEW = 3;
        int URI = 4;
        int APP = 5;
        int PUSH = 6;
    }

    /**
     * 操作类型
     */
    public interface OperationType {
        /**
         * Values for TaskBuilder.operationType. CLICK is 1 here as in ActionType, but the two are
         * written under different keys.
         */
        int UNKNOWN_OPERATION = 0;
        int CLICK = 1;
        int DOUBLE_CLICK = 2;
        int TRIPLE_CLICK = 3;
        int LONG_PRESS = 4;
        int PULL = 5;
        int DRAG = 6;
        int SCALE = 7;
        int PULL_DOWN = 8;
        int PULL_UP = 9;
    }

    /**
     * 日志类型
     */
    public abstract LogType getKanasType();

    /**
     * 打点类型
     */
    public abstract int getType();

    /**
     * 行为类型
     */
    public abstract int getActionType();

    /**
     * 名称
     */
    public abstract String getName();

    /**
     * 状态
     */
    public abstract int getStatus();

    /**
     * 创建时间
     */
    public abstract long getCreateTime();

    /**
     * 启动模式
     */
    public abstract int getMode();

    /**
     * 启动来源
     */
    public abstract int getSource();

    /**
     * 操作类型
     */
    public abstract int getOperationType();

    /**
     * 会话标识
     */
    public abstract String getSessionId();

    /**
     * 细节信息
     */
    public abstract String getDetails();

    /**
     * 是否实时上传数据
     */
    public abstract boolean isRealTime();

    /**
     * 额外的参数信息
     */
    public abstract Bundle getParams();

    /**
     * Produces an object with "action" and "content", where content is the getContent string
     * parsed back so it nests as JSON rather than as a quoted string. If that parse throws
     * JSONException, the stack trace is printed and the output carries only the action. getAction
     * comes from IReportData and is supplied by the builder's anonymous subclass.
     */
    @Override
    public String toJson() {
        JSONObject itemObj = new JSONObject();
        AllInSdkUtil.putJson(itemObj, "action", getAction());
        try {
            JSONObject contentObj = new JSONObject(getContent());
            AllInSdkUtil.putJson(itemObj, "content", contentObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemObj.toString();
    }

    /**
     * Writes the values of the thirteen abstract getters through AllInSdkUtil.putJson under fixed
     * capitalized keys. The action is left out here and is added only by toJson.
     */
    @Override
    public String getContent() {
        JSONObject keyObj = new JSONObject();
        AllInSdkUtil.putJson(keyObj, "KanasType", this.getKanasType());
        AllInSdkUtil.putJson(keyObj, "Detail", getDetails());
        AllInSdkUtil.putJson(keyObj, "IsRealTime", this.isRealTime());
        AllInSdkUtil.putJson(keyObj, "Params", getParams());

        AllInSdkUtil.putJson(keyObj, "OperationType", getOperationType());
        AllInSdkUtil.putJson(keyObj, "SessionId", getSessionId());

        AllInSdkUtil.putJson(keyObj, "Type", getType());
        AllInSdkUtil.putJson(keyObj, "ActionType", getActionType());
        AllInSdkUtil.putJson(keyObj, "Status", getStatus());
        AllInSdkUtil.putJson(keyObj, "Name", getName());
        AllInSdkUtil.putJson(keyObj, "CreateTime", getCreateTime());
        AllInSdkUtil.putJson(keyObj, "Mode", getMode());
        AllInSdkUtil.putJson(keyObj, "Source", getSource());
        return keyObj.toString();
    }

    /**
     * Final and false for every LogData; the builders' realTime choice does not change it and
     * appears only as IsRealTime in the content.
     */
    @Override
    final public boolean isPromptly() {
        return false;
    }


    /**
     * 构建对应数据
     */
    private static class Builder {
        /**
         * Package-visible fields that the subclasses set directly; a field with no setter in the
         * chosen subclass keeps its Java default of 0, false or null.
         */
        LogType kanasType;
        int type;
        int actionType;
        String action;
        int status;
        String name;
        long createTime;
        int mode;
        int source;
        int operationType;
        String sessionId;
        String details;
        boolean realTime;
        /**
         * Starts non-null, so getParams gives an empty Bundle when params is never called.
         */
        Bundle params = new Bundle();

        public Builder(LogType kanasType) {
            this.kanasType = kanasType;
        }

        public Builder detail(String details) {
            this.details = details;
            return this;
        }

        /**
         * Stores a copy, so later changes to the caller's Bundle do not reach the log data.
         */
        public Builder params(Bundle params) {
            this.params = new Bundle(params);
            return this;
        }

        /**
         * Nothing is copied: each getter reads the builder when called. Setter calls on the same
         * builder after build therefore change what the built LogData reports, and getParams
         * returns the builder's own Bundle.
         */
        public LogData build() {
            // Reachable only through the public subclass constructors, since each static factory
            // passes a LogType constant.
            if (kanasType == null) {
                throw new IllegalArgumentException(" KanasType can not be null");
            }
            return new LogData() {
                @Override
                public LogType getKanasType() {
                    return Builder.this.kanasType;
                }

                @Override
                public int getType() {
                    return Builder.this.type;
                }

                @Override
                public int getActionType() {
                    return Builder.this.actionType;
                }

                @Override
                public int getStatus() {
                    return Builder.this.status;
                }

                @Override
                public String getName() {
                    return Builder.this.name;
                }

                @Override
                public long getCreateTime() {
                    return Builder.this.createTime;
                }

                @Override
                public int getMode() {
                    return Builder.this.mode;
                }

                @Override
                public int getSource() {
                    return Builder.this.source;
                }

                @Override
                public int getOperationType() {
                    return Builder.this.operationType;
                }

                @Override
                public String getSessionId() {
                    return Builder.this.sessionId;
                }

                @Override
                public String getDetails() {
                    return Builder.this.details;
                }

                @Override
                public boolean isRealTime() {
                    return Builder.this.realTime;
                }

                @Override
                public Bundle getParams() {
                    return Builder.this.params;
                }

                @Override
                public String getAction() {
                    return Builder.this.action;
                }
            };
        }
    }

    /**
     * Kept per instance and absent from getContent; it stays 0 until setTimestamp is called.
     */
    private long timestamp;

    @Override
    public final long getTimestamp(){
        return timestamp;
    }

    @Override
    public final void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    /**
     * Each deprecated factory fixes its builder's LogType, here Element, and below PAGE, LAUNCH or
     * CUSTOM.
     */
    @Deprecated
    public static ElementBuilder createElementBuilder() {
        return new ElementBuilder(LogType.Element);
    }


    @Deprecated
    public static PageBuilder createPageBuilder() {
        return new PageBuilder(LogType.PAGE);
    }

    @Deprecated
    public static LaunchBuilder createLaunchBuilder() {
        return new LaunchBuilder(LogType.LAUNCH);
    }


    @Deprecated
    public static CustomBuilder createCustomBuilder(String key, String value) {
        return new CustomBuilder(LogType.CUSTOM, key, value);
    }


    public static TaskBuilder createTaskBuilder() {
        return new TaskBuilder(LogType.TASK);
    }

    /**
     * Adds type, status, operationType and sessionId, and re-declares the inherited setters so
     * chained calls keep returning TaskBuilder. Otherwise, calling status after action, which
     * would return ElementBuilder, would not compile.
     */
    public static class TaskBuilder extends ElementBuilder {

        public TaskBuilder(LogType kanasType) {
            super(kanasType);
        }

        public TaskBuilder type(int type) {
            this.type = type;
            return this;
        }

        public TaskBuilder status(int status) {
            this.status = status;
            return this;
        }

        public TaskBuilder operationType(int operationType) {
            this.operationType = operationType;
            return this;
        }

        public TaskBuilder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        @Override
        public TaskBuilder action(String action) {
            this.action = action;
            return this;
        }

        @Override
        public TaskBuilder realTime(boolean realTime) {
            this.realTime = realTime;
            return this;
        }


        @Override
        public TaskBuilder detail(String details) {
            this.details = details;
            return this;
        }

        @Override
        public TaskBuilder params(Bundle params) {
            this.params = new Bundle(params);
            return this;
        }

        @Override
        public LogData build() {
            // An action that NoneUtil.isValidString rejects fails here with
            // IllegalArgumentException; ElementBuilder.build then repeats the check.
            if (!NoneUtil.isValidString(action)) {
                throw new IllegalArgumentException(" action can not be null");
            }

            return super.build();
        }

    }

    /**
     * 普通 ElementBuilder
     */
    public static class ElementBuilder extends Builder {

        public ElementBuilder(LogType kanasType) {
            super(kanasType);
        }

        /**
         * Only ElementBuilder and TaskBuilder offer action and realTime setters; the other
         * builders produce a null action and realTime false.
         */
        public ElementBuilder action(String action) {
            this.action = action;
            return this;
        }

        public ElementBuilder realTime(boolean realTime) {
            this.realTime = realTime;
            return this;
        }


        @Override
        public ElementBuilder detail(String details) {
            this.details = details;
            return this;
        }


        @Override
        public ElementBuilder params(Bundle params) {
            this.params = new Bundle(params);
            return this;
        }


        /**
         * Requires an action accepted by NoneUtil.isValidString before Builder.build checks
         * kanasType.
         */
        @Override
        public LogData build() {
            if (!NoneUtil.isValidString(action)) {
                throw new IllegalArgumentException(" action can not be null");
            }

            return super.build();
        }
    }

    /**
     * Sets only detail, mode and source, so its events have a null action.
     */
    public static class LaunchBuilder extends Builder {

        public LaunchBuilder(LogType kanasType) {
            super(kanasType);
        }


        @Override
        public LaunchBuilder detail(String details) {
            this.details = details;
            return this;
        }

        public LaunchBuilder mode(int mode) {
            this.mode = mode;
            return this;
        }

        public LaunchBuilder source(int source) {
            this.source = source;
            return this;
        }
    }

    public static class CustomBuilder extends Builder {

        /**
         * Package-private, so outside code reaches it through createCustomBuilder. The one-entry
         * Bundle goes through params, which stores a copy.
         */
        CustomBuilder(LogType kanasType, String key, String value) {
            super(kanasType);
            Bundle params = new Bundle();
            params.putString(key, value);
            params(params);
        }


        /**
         * Adds no checks, so a custom event is built with a null action.
         */
        @Override
        public LogData build() {
            return super.build();
        }
    }

    public static class PageBuilder extends Builder {

        public PageBuilder(LogType kanasType) {
            super(kanasType);
        }

        public PageBuilder name(String name) {
            this.name = name;
            return this;
        }

        public PageBuilder actionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        /**
         * Page state goes into status, so it is reported under the Status key.
         */
        public PageBuilder pageSate(int pageState) {
            this.status = pageState;
            return this;
        }


        /**
         * The duration is kept in createTime and reported as CreateTime; createDuration(250) makes
         * getCreateTime return 250.
         */
        public PageBuilder createDuration(long createDuration) {
            this.createTime = createDuration;
            return this;
        }


        @Override
        public PageBuilder detail(String details) {
            this.details = details;
            return this;
        }
    }
}
