/*
 * Protobuf-nano message classes for music client logs. MusicClientLog is an envelope that holds at
 * most one of four payloads, plus a business type. The payloads are search or recommendation
 * real-show lists (MusicRealShowLog) and search or recommendation actions (MusicActionLog), and
 * both reference music through MusicIdentityClient entries. Every class follows one cycle: clear()
 * resets defaults and marks cachedSize stale, writeTo and computeSerializedSize skip
 * default-valued fields and must agree field for field, and mergeFrom reads tags until input ends.
 * Nested messages are length-delimited, so a child's computed size feeds its parent's length
 * prefix, and int fields holding enum values drop unrecognised values on read.
 */
package com.kuaishou.protobuf.music.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 音乐业务端日志协议：搜索/推荐的展现日志与行为日志
 */
public interface MusicClientLogProto {

  /** 音乐日志行为的内容 */
  @Retention(RetentionPolicy.SOURCE)
  @interface MusicActionType {
    /**
     * Constants 0 through 4 are exactly the values MusicActionLog.mergeFrom keeps for actionType;
     * a new constant needs a matching case there or parsed values of it are silently dropped.
     */
    int MUSIC_ACTION_TYPE_UNKNOWN = 0;
    int CLICK = 1;
    int CONFIRM = 2;
    int CLICK_TAG = 3;
    int COLLECT = 4;
  }

  /** 音乐多业务类型 */
  @Retention(RetentionPolicy.SOURCE)
  @interface BusinessType {
    /**
     * MusicClientLog.mergeFrom keeps only values 0 to 2 for businessType, and 0 (CLOUD) is also
     * the default that writeTo leaves off the wire, so CLOUD and "unset" look the same after a
     * round trip.
     */
    int CLOUD = 0;
    int KARAOKE = 1;
    int PLAY_SCRIPT = 2;
  }

  /**
   * Envelope message: the oneof slot is held as an untyped Object in log, tagged by logCase with
   * the field number of the active payload, and businessType travels as field 5.
   */
  final class MusicClientLog extends MessageNano {
    // Field numbers for the fields that form the oneof.
    public static final int SEARCH_REAL_SHOW_FIELD_NUMBER = 1;
    /**
     * These numbers double as logCase values, so logCase 0 means no payload is set; writeTo,
     * computeSerializedSize and mergeFrom use the same numbers 1 to 4 as literal wire field
     * numbers.
     */
    public static final int SEARCH_ACTION_FIELD_NUMBER = 2;
    public static final int RECO_REAL_SHOW_FIELD_NUMBER = 3;
    public static final int RECO_ACTION_FIELD_NUMBER = 4;

    private static volatile MusicClientLog[] _emptyArray;

    /**
     * Returns one shared zero-length array, created on first use under
     * InternalNano.LAZY_INIT_LOCK; the volatile field lets the unlocked first check see a fully
     * published array. The other message classes repeat this pattern.
     */
    public static MusicClientLog[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new MusicClientLog[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * logCase and log always change together: each setter and each oneof branch of mergeFrom sets
     * both, and clearLog resets both, so the getters and writeTo can cast log based on logCase
     * alone.
     */
    private int logCase = 0;
    private java.lang.Object log;

    // 业务类型
    public int businessType;

    public MusicClientLog() {
      clear();
    }

    public int getLogCase() {
      return this.logCase;
    }

    /**
     * Clears only the oneof payload; businessType and cachedSize are left as they are.
     */
    public MusicClientLog clearLog() {
      logCase = 0;
      log = null;
      return this;
    }

    // oneof log
    public boolean hasSearchRealShow() {
      return logCase == SEARCH_REAL_SHOW_FIELD_NUMBER;
    }
    /**
     * Returns null unless this exact case is active, even when the stored object has the same
     * class: after setRecoRealShow(x), getSearchRealShow() returns null.
     */
    public MusicRealShowLog getSearchRealShow() {
      if (logCase == SEARCH_REAL_SHOW_FIELD_NUMBER) {
        return (MusicRealShowLog) log;
      }
      return null;
    }
    /**
     * Setting any oneof member replaces whichever payload was active. Null is rejected, so through
     * the setters log is never null while logCase is nonzero.
     */
    public MusicClientLog setSearchRealShow(MusicRealShowLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      logCase = SEARCH_REAL_SHOW_FIELD_NUMBER;
      log = value;
      return this;
    }

    // oneof log
    public boolean hasSearchAction() {
      return logCase == SEARCH_ACTION_FIELD_NUMBER;
    }
    public MusicActionLog getSearchAction() {
      if (logCase == SEARCH_ACTION_FIELD_NUMBER) {
        return (MusicActionLog) log;
      }
      return null;
    }
    public MusicClientLog setSearchAction(MusicActionLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      logCase = SEARCH_ACTION_FIELD_NUMBER;
      log = value;
      return this;
    }

    // oneof log
    public boolean hasRecoRealShow() {
      return logCase == RECO_REAL_SHOW_FIELD_NUMBER;
    }
    public MusicRealShowLog getRecoRealShow() {
      if (logCase == RECO_REAL_SHOW_FIELD_NUMBER) {
        return (MusicRealShowLog) log;
      }
      return null;
    }
    public MusicClientLog setRecoRealShow(MusicRealShowLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      logCase = RECO_REAL_SHOW_FIELD_NUMBER;
      log = value;
      return this;
    }

    // oneof log
    public boolean hasRecoAction() {
      return logCase == RECO_ACTION_FIELD_NUMBER;
    }
    public MusicActionLog getRecoAction() {
      if (logCase == RECO_ACTION_FIELD_NUMBER) {
        return (MusicActionLog) log;
      }
      return null;
    }
    public MusicClientLog setRecoAction(MusicActionLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      logCase = RECO_ACTION_FIELD_NUMBER;
      log = value;
      return this;
    }

    /**
     * businessType 0 is both the CLOUD value and the omitted default; cachedSize -1 forces the
     * next getSerializedSize to recompute.
     */
    public MusicClientLog clear() {
      businessType = 0;
      clearLog();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Only one of these four branches can match because logCase holds a single value. A payload
      // with all-default fields is still written as a tag plus a zero length, so the chosen case
      // survives a round trip.
      if (logCase == SEARCH_REAL_SHOW_FIELD_NUMBER) {
        output.writeMessage(1, (MusicRealShowLog) log);
      }
      if (logCase == SEARCH_ACTION_FIELD_NUMBER) {
        output.writeMessage(2, (MusicActionLog) log);
      }
      if (logCase == RECO_REAL_SHOW_FIELD_NUMBER) {
        output.writeMessage(3, (MusicRealShowLog) log);
      }
      if (logCase == RECO_ACTION_FIELD_NUMBER) {
        output.writeMessage(4, (MusicActionLog) log);
      }
      if (businessType != 0) {
        output.writeInt32(5, businessType);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // The conditions here must mirror writeTo exactly, since a parent uses this size as the
      // length prefix. For example, businessType 1 adds computeInt32Size(5, 1) = 1 tag byte + 1
      // value byte = 2.
      int size = super.computeSerializedSize();
      if (logCase == SEARCH_REAL_SHOW_FIELD_NUMBER) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, (MusicRealShowLog) log);
      }
      if (logCase == SEARCH_ACTION_FIELD_NUMBER) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, (MusicActionLog) log);
      }
      if (logCase == RECO_REAL_SHOW_FIELD_NUMBER) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, (MusicRealShowLog) log);
      }
      if (logCase == RECO_ACTION_FIELD_NUMBER) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, (MusicActionLog) log);
      }
      if (this.businessType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.businessType);
      }
      return size;
    }

    @Override
    public MusicClientLog mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        // A tag is (field number << 3) | wire type: 10, 18, 26 and 34 are fields 1 to 4 as
        // length-delimited messages, 40 is field 5 as a varint, and 0 means the input has ended.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown fields are skipped and not kept; a false result (an end-group tag) ends
            // parsing and returns what has been read so far.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // If the same case is already active, the new bytes merge into the existing payload.
            // Switching cases discards the old one: input with field 1 and then field 3 ends
            // holding only the reco real-show.
            if (logCase != SEARCH_REAL_SHOW_FIELD_NUMBER) {
              log = new MusicRealShowLog();
            }
            input.readMessage((MusicRealShowLog) log);
            logCase = SEARCH_REAL_SHOW_FIELD_NUMBER;
            break;
          }
          case 18: {
            if (logCase != SEARCH_ACTION_FIELD_NUMBER) {
              log = new MusicActionLog();
            }
            input.readMessage((MusicActionLog) log);
            logCase = SEARCH_ACTION_FIELD_NUMBER;
            break;
          }
          case 26: {
            if (logCase != RECO_REAL_SHOW_FIELD_NUMBER) {
              log = new MusicRealShowLog();
            }
            input.readMessage((MusicRealShowLog) log);
            logCase = RECO_REAL_SHOW_FIELD_NUMBER;
            break;
          }
          case 34: {
            if (logCase != RECO_ACTION_FIELD_NUMBER) {
              log = new MusicActionLog();
            }
            input.readMessage((MusicActionLog) log);
            logCase = RECO_ACTION_FIELD_NUMBER;
            break;
          }
          case 40: {
            // Values outside 0 to 2 are consumed but ignored, leaving businessType at whatever it
            // held before this tag.
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.businessType = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * Malformed bytes surface as InvalidProtocolBufferNanoException from MessageNano.mergeFrom;
     * the stream overload below propagates IOException instead.
     */
    public static MusicClientLog parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new MusicClientLog(), data);
    }

    public static MusicClientLog parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new MusicClientLog().mergeFrom(input);
    }
  }


  /**
   * List of music items actually shown for one request, keyed by sessionId; musicId entries are
   * written as repeated, non-packed field 2.
   */
  final class MusicRealShowLog extends MessageNano {
    private static volatile MusicRealShowLog[] _emptyArray;

    public static MusicRealShowLog[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new MusicRealShowLog[0];
          }
        }
      }
      return _emptyArray;
    }

    //  搜索或者推荐的唯一请求ID
    public String sessionId;

    // 该列表中所有音乐均是这次请求下真实给用户展现的
    public MusicIdentityClient[] musicId;

    public MusicRealShowLog() {
      clear();
    }

    public MusicRealShowLog clear() {
      sessionId = "";
      // The shared empty array is never written into, because mergeFrom builds a new array instead
      // of filling the old one.
      musicId = MusicIdentityClient.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // sessionId must not be null when serializing, since equals is called on it; an empty string
      // is treated as absent and omitted.
      if (!sessionId.equals("")) {
        output.writeString(1, sessionId);
      }
      // Null elements are skipped, so an array with holes serializes to fewer entries than its
      // length and parses back without the nulls.
      if (musicId != null && musicId.length > 0) {
        for (int i = 0; i < musicId.length; i++) {
          MusicIdentityClient element = musicId[i];
          if (element != null) {
            output.writeMessage(2, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!sessionId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, sessionId);
      }
      if (musicId != null && musicId.length > 0) {
        for (int i = 0; i < musicId.length; i++) {
          MusicIdentityClient element = musicId[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
          }
        }
      }
      return size;
    }

    @Override
    public MusicRealShowLog mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            sessionId = input.readString();
            break;
          }
          case 18: {
            // The helper counts consecutive field-18 entries from the current position, then
            // rewinds. Each entry except the last is followed by readTag to consume the next
            // entry's tag; the last one's following tag is left for the outer loop. Parsed entries
            // are appended: 2 existing entries plus 3 consecutive tags give length 5, indexes 2
            // and 3 go through the loop, and index 4 is read after it.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            int i = musicId == null ? 0 : musicId.length;
            MusicIdentityClient[] newArray = new MusicIdentityClient[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(musicId, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new MusicIdentityClient();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new MusicIdentityClient();
            input.readMessage(newArray[i]);
            musicId = newArray;
            break;
          }
        }
      }
    }

    public static MusicRealShowLog parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new MusicRealShowLog(), data);
    }

    public static MusicRealShowLog parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new MusicRealShowLog().mergeFrom(input);
    }
  }


  /**
   * A single user action within a request: the session, the action type, and the one music item
   * acted on.
   */
  final class MusicActionLog extends MessageNano {
    private static volatile MusicActionLog[] _emptyArray;

    public static MusicActionLog[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new MusicActionLog[0];
          }
        }
      }
      return _emptyArray;
    }

    //  搜索或者推荐的唯一请求ID
    public String sessionId;

    //  用户操作行为类型
    public int actionType;

    //  用户点击推荐/搜索后返回试听的音乐
    public MusicIdentityClient musicId;

    public MusicActionLog() {
      clear();
    }

    public MusicActionLog clear() {
      sessionId = "";
      actionType = 0;
      // A null musicId means "absent" and writeTo leaves field 3 out entirely.
      musicId = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!sessionId.equals("")) {
        output.writeString(1, sessionId);
      }
      if (actionType != 0) {
        output.writeInt32(2, actionType);
      }
      if (musicId != null) {
        output.writeMessage(3, musicId);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!sessionId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, sessionId);
      }
      if (this.actionType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.actionType);
      }
      if (this.musicId != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, musicId);
      }
      return size;
    }

    @Override
    public MusicActionLog mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            sessionId = input.readString();
            break;
          }
          case 16: {
            // Only values 0 to 4 (the MusicActionType constants) are kept; any other value is read
            // and dropped, leaving actionType unchanged.
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
                this.actionType = value;
                break;
            }
            break;
          }
          case 26: {
            // Repeated occurrences of field 3 merge into the same MusicIdentityClient rather than
            // replacing it.
            if (musicId == null) {
              musicId = new MusicIdentityClient();
            }
            input.readMessage(musicId);
            break;
          }
        }
      }
    }

    public static MusicActionLog parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new MusicActionLog(), data);
    }

    public static MusicActionLog parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new MusicActionLog().mergeFrom(input);
    }
  }


  /**
   * Music reference used inside the log messages: a type, a numeric id and a string eId. Fields 1
   * and 2 have the same wire layout as MusicProto.MusicIdentity.
   */
  final class MusicIdentityClient extends MessageNano {
    private static volatile MusicIdentityClient[] _emptyArray;

    public static MusicIdentityClient[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new MusicIdentityClient[0];
          }
        }
      }
      return _emptyArray;
    }

    //  音乐类型
    public int type;

    //  音乐唯一id
    public long id;

    //  音乐唯一id，用于在服务端上下文间关联音乐信息
    public String eId;

    public MusicIdentityClient() {
      clear();
    }

    public MusicIdentityClient clear() {
      type = 0;
      id = 0L;
      eId = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (type != 0) {
        output.writeInt32(1, type);
      }
      if (id != 0L) {
        // id is written as uint64, so a negative long becomes a 10-byte varint and reads back as
        // the same long value.
        output.writeUInt64(2, id);
      }
      if (!eId.equals("")) {
        output.writeString(3, eId);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (id != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(2, id);
      }
      if (!eId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, eId);
      }
      return size;
    }

    @Override
    public MusicIdentityClient mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // Values 0 to 10 match the constants of MusicProto.MusicType; anything else is ignored
            // and type keeps its previous value.
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 7:
              case 8:
              case 9:
              case 10:
                this.type = value;
                break;
            }
            break;
          }
          case 16: {
            this.id = input.readUInt64();
            break;
          }
          case 26: {
            this.eId = input.readString();
            break;
          }
        }
      }
    }

    public static MusicIdentityClient parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new MusicIdentityClient(), data);
    }

    public static MusicIdentityClient parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new MusicIdentityClient().mergeFrom(input);
    }
  }
}
