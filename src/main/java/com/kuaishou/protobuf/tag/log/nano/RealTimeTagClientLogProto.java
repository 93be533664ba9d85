/*
 * Defines nano protobuf messages for client-side tag logging. RealTimeTagClientLog wraps at most
 * one show or action record plus a client timestamp. TagRealShowLog carries a session id and a
 * list of TagIdentityClient entries, and TagActionLog carries a session id, an action type and one
 * TagIdentityClient. Each message follows the same cycle: clear() sets defaults and resets
 * cachedSize, writeTo() and computeSerializedSize() skip default-valued fields in matching ways,
 * and mergeFrom() reads tags until input ends, dispatching on each tag value. Nested messages go
 * through the parent's writeMessage and readMessage calls, so encoding one parent walks the whole
 * tree.
 */
package com.kuaishou.protobuf.tag.log.nano;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Interface members are implicitly public and static, so the nested classes are used as
 * RealTimeTagClientLogProto.TagActionLog and so on.
 */
public interface RealTimeTagClientLogProto {
  final class RealTimeTagClientLog extends com.google.protobuf.nano.MessageNano {

    /**
     * Field numbers of the four payload cases. Each value also serves as the logCase_ value
     * marking which payload log_ holds; e.g. after setTagListRealShow, logCase_ is 3.
     */
    public static final int TAG_NAVI_REAL_SHOW_FIELD_NUMBER = 1;
    public static final int TAG_NAVI_ACTION_FIELD_NUMBER = 2;
    public static final int TAG_LIST_REAL_SHOW_FIELD_NUMBER = 3;
    public static final int TAG_LIST_ACTION_FIELD_NUMBER = 4;

    /**
     * Volatile so that the double-checked lazy init in emptyArray() publishes the array to other
     * threads; the zero-length array is shared by all callers.
     */
    private static volatile RealTimeTagClientLog[] _emptyArray;
    public static RealTimeTagClientLog[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          // Rechecked under the lock because another thread may have created the array between the
          // first check and acquiring the lock.
          if (_emptyArray == null) {
            _emptyArray = new RealTimeTagClientLog[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Oneof discriminator: 0 means no payload and 1 to 4 select a case. log_ then holds a
     * TagRealShowLog for cases 1 and 3 or a TagActionLog for cases 2 and 4, which the casts in the
     * getters rely on.
     */
    private int logCase_ = 0;
    private java.lang.Object log_;
    /**
     * Written as uint64 field 7 only when nonzero, so a timestamp of 0 and an absent timestamp
     * parse to the same value.
     */
    public long clientTimestampMs;

    public RealTimeTagClientLog() {
      clear();
    }

    public int getLogCase() {
      return this.logCase_;
    }

    /**
     * Resets only the oneof and leaves clientTimestampMs as is. Use this to drop the payload,
     * since the setters reject null.
     */
    public RealTimeTagClientLog clearLog() {
      this.logCase_ = 0;
      this.log_ = null;
      return this;
    }

    public boolean hasTagNaviRealShow() {
      return logCase_ == 1;
    }
    /**
     * Returns null both when no payload is set and when another case is set; a value stored
     * through setTagListRealShow is not visible here.
     */
    public TagRealShowLog getTagNaviRealShow() {
      if (logCase_ == 1) {
        return (TagRealShowLog) log_;
      }
      return null;
    }
    /**
     * Replaces whatever payload case was set before. The object is stored by reference, so later
     * changes to value show up in this message.
     */
    public RealTimeTagClientLog setTagNaviRealShow(TagRealShowLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      logCase_ = 1;
      log_ = value;
      return this;
    }

    public boolean hasTagNaviAction() {
      return logCase_ == 2;
    }
    public TagActionLog getTagNaviAction() {
      if (logCase_ == 2) {
        return (TagActionLog) log_;
      }
      return null;
    }
    public RealTimeTagClientLog setTagNaviAction(TagActionLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      logCase_ = 2;
      log_ = value;
      return this;
    }

    public boolean hasTagListRealShow() {
      return logCase_ == 3;
    }
    public TagRealShowLog getTagListRealShow() {
      if (logCase_ == 3) {
        return (TagRealShowLog) log_;
      }
      return null;
    }
    public RealTimeTagClientLog setTagListRealShow(TagRealShowLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      logCase_ = 3;
      log_ = value;
      return this;
    }

    public boolean hasTagListAction() {
      return logCase_ == 4;
    }
    public TagActionLog getTagListAction() {
      if (logCase_ == 4) {
        return (TagActionLog) log_;
      }
      return null;
    }
    public RealTimeTagClientLog setTagListAction(TagActionLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      logCase_ = 4;
      log_ = value;
      return this;
    }

    /**
     * The constructor calls this, so a new instance starts with logCase_ 0 and a zero timestamp.
     */
    public RealTimeTagClientLog clear() {
      clientTimestampMs = 0L;
      clearLog();
      // -1 marks the cached serialized size as stale so that it is recomputed the next time the
      // size is requested.
      cachedSize = -1;
      return this;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Fields are written in field-number order; since logCase_ holds one value, at most one of
      // these four branches writes a payload.
      if (logCase_ == 1) {
        output.writeMessage(1, (com.google.protobuf.nano.MessageNano) this.log_);
      }
      if (logCase_ == 2) {
        output.writeMessage(2, (com.google.protobuf.nano.MessageNano) this.log_);
      }
      if (logCase_ == 3) {
        output.writeMessage(3, (com.google.protobuf.nano.MessageNano) this.log_);
      }
      if (logCase_ == 4) {
        output.writeMessage(4, (com.google.protobuf.nano.MessageNano) this.log_);
      }
      if (this.clientTimestampMs != 0L) {
        output.writeUInt64(7, this.clientTimestampMs);
      }
      super.writeTo(output);
    }

    @java.lang.Override
    protected int computeSerializedSize() {
      // Mirrors writeTo branch for branch. If one side changes without the other, the length
      // prefix a parent writes for this message will not match the bytes written.
      int size = super.computeSerializedSize();
      if (logCase_ == 1) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(1, (com.google.protobuf.nano.MessageNano) this.log_);
      }
      if (logCase_ == 2) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(2, (com.google.protobuf.nano.MessageNano) this.log_);
      }
      if (logCase_ == 3) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(3, (com.google.protobuf.nano.MessageNano) this.log_);
      }
      if (logCase_ == 4) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(4, (com.google.protobuf.nano.MessageNano) this.log_);
      }
      if (this.clientTimestampMs != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeUInt64Size(7, this.clientTimestampMs);
      }
      return size;
    }

    @java.lang.Override
    public RealTimeTagClientLog mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Reads tag after tag until the input ends or an unknown-field skip returns false. A later
      // occurrence of a field overwrites or merges into an earlier one.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tag 10 is field 1 with wire type 2 (1 << 3 | 2); likewise 18, 26 and 34 are fields 2,
          // 3 and 4.
          case 10: {
                // If the same case is already set, the bytes merge into the existing object. If
                // another case was set, its payload is discarded and a fresh instance replaces it,
                // so the last payload field on the wire wins.
                if (logCase_ != 1) {
                  log_ = new TagRealShowLog();
                }
                input.readMessage((com.google.protobuf.nano.MessageNano) log_);
                logCase_ = 1;
                break;
              }
          case 18: {
                if (logCase_ != 2) {
                  log_ = new TagActionLog();
                }
                input.readMessage((com.google.protobuf.nano.MessageNano) log_);
                logCase_ = 2;
                break;
              }
          case 26: {
                if (logCase_ != 3) {
                  log_ = new TagRealShowLog();
                }
                input.readMessage((com.google.protobuf.nano.MessageNano) log_);
                logCase_ = 3;
                break;
              }
          case 34: {
                if (logCase_ != 4) {
                  log_ = new TagActionLog();
                }
                input.readMessage((com.google.protobuf.nano.MessageNano) log_);
                logCase_ = 4;
                break;
              }
          // Tag 56 is field 7 with varint wire type (7 << 3 | 0).
          case 56: {
                this.clientTimestampMs = input.readUInt64();
                break;
              }
          // Skips any field this class does not handle; a false result ends parsing of this
          // message.
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Fills a fresh instance from the whole byte array.
     */
    public static RealTimeTagClientLog parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new RealTimeTagClientLog(), data);
    }

    public static RealTimeTagClientLog parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new RealTimeTagClientLog().mergeFrom(input);
    }
  }
  /**
   * Records one action: the session it belongs to, the action kind as a TagActionType value, and
   * the tag involved.
   */
  final class TagActionLog extends com.google.protobuf.nano.MessageNano {

    private static volatile TagActionLog[] _emptyArray;
    public static TagActionLog[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TagActionLog[0];
          }
        }
      }
      return _emptyArray;
    }

    public String sessionId;
    /**
     * mergeFrom keeps only values 0 to 3 from the wire, while writeTo sends whatever value is set.
     */
    public int actionType;
    /**
     * Null means absent, and writeTo then omits field 3.
     */
    public TagIdentityClient tag;

    public TagActionLog() {
      clear();
    }

    public TagActionLog clear() {
      sessionId = "";
      actionType = 0;
      tag = null;
      cachedSize = -1;
      return this;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // sessionId must not be null here because equals is called on it; the empty default is not
      // written.
      if (!this.sessionId.equals("")) {
        output.writeString(1, this.sessionId);
      }
      if (this.actionType != 0) {
        output.writeInt32(2, this.actionType);
      }
      if (this.tag != null) {
        output.writeMessage(3, this.tag);
      }
      super.writeTo(output);
    }

    @java.lang.Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.sessionId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(1, this.sessionId);
      }
      if (this.actionType != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(2, this.actionType);
      }
      if (this.tag != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(3, this.tag);
      }
      return size;
    }

    @java.lang.Override
    public TagActionLog mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
                this.sessionId = input.readString();
                break;
              }
          // Tag 16 is field 2 as a varint. Values outside 0 to 3 are dropped and actionType keeps
          // its previous value; e.g. reading 7 into a fresh message leaves it at 0.
          case 16: {
                int value = input.readInt32();
                switch (value) {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                    this.actionType = value;
                    break;
                }
                break;
              }
          case 26: {
                // Merges into an existing tag object rather than replacing it, so repeated
                // occurrences of field 3 combine field by field.
                if (this.tag == null) {
                  this.tag = new TagIdentityClient();
                }
                input.readMessage(this.tag);
                break;
              }
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static TagActionLog parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new TagActionLog(), data);
    }

    public static TagActionLog parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new TagActionLog().mergeFrom(input);
    }
  }

  /**
   * Source-only annotation: it documents which ints actionType may hold but leaves no trace at
   * runtime and checks nothing.
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface TagActionType {
    int TAG_ACTION_TYPE_UNKNOWN = 0;  public static final int TAG_CLICK = 1;  public static final int PHOTO_CLICK = 2;  public static final int MORE_TAG_BUTTON_CLICK = 3;  }
  /**
   * Identifies one tag by a numeric type, a string id and any number of photo ids.
   */
  final class TagIdentityClient extends com.google.protobuf.nano.MessageNano {

    private static volatile TagIdentityClient[] _emptyArray;
    public static TagIdentityClient[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TagIdentityClient[0];
          }
        }
      }
      return _emptyArray;
    }

    public int type;
    public String id;
    /**
     * Defaults to a shared empty array rather than null; writeTo also tolerates null.
     */
    public String[] photoId;

    public TagIdentityClient() {
      clear();
    }

    public TagIdentityClient clear() {
      type = 0;
      id = "";
      photoId = com.google.protobuf.nano.WireFormatNano.EMPTY_STRING_ARRAY;
      cachedSize = -1;
      return this;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (!this.id.equals("")) {
        output.writeString(2, this.id);
      }
      // Each non-null id is written as its own field-3 entry carrying the same tag. Null entries
      // are skipped, so they vanish after a round trip.
      if (this.photoId != null && this.photoId.length > 0) {
        for (int i = 0; i < this.photoId.length; i++) {
          String element = this.photoId[i];
          if (element != null) {
            output.writeString(3, element);
          }
        }
      }
      super.writeTo(output);
    }

    @java.lang.Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.type);
      }
      if (!this.id.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, this.id);
      }
      // Must match writeTo by counting only non-null elements. Each element contributes its
      // length-prefixed string size plus one tag byte.
      if (this.photoId != null && this.photoId.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < this.photoId.length; i++) {
          String element = this.photoId[i];
          if (element != null) {
            dataCount++;
            dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                .computeStringSizeNoTag(element);
          }
        }
        size += dataSize;
        // Tag 26 fits in one varint byte, hence 1 per element. E.g. ids "ab" and "c" give dataSize
        // (1+2)+(1+1)=5, plus 2 tag bytes, for 7 in all.
        size += 1 * dataCount;
      }
      return size;
    }

    @java.lang.Override
    public TagIdentityClient mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tag 8 is field 1 as a varint. A type value outside this list is ignored, and type
          // keeps what it had.
          case 8: {
                int value = input.readInt32();
                switch (value) {
                  case 0:
                  case 1:
                  case 128:
                  case 129:
                  case 130:
                  case 131:
                  case 132:
                  case 133:
                  case 134:
                  case 135:
                  case 256:
                  case 384:
                  case 512:
                  case 65536:
                    this.type = value;
                    break;
                }
                break;
              }
          case 18: {
                this.id = input.readString();
                break;
              }
          case 26: {
                // Counts the run of consecutive field-3 entries starting with the current one, so
                // the array grows once for the whole run rather than once per entry.
                int arrayLength = com.google.protobuf.nano.WireFormatNano
                    .getRepeatedFieldArrayLength(input, 26);
                // New entries are appended after any ids already present; e.g. 2 existing ids and
                // a run of 3 give a 5-slot array.
                int i = this.photoId == null ? 0 : this.photoId.length;
                String[] newArray = new String[i + arrayLength];
                if (i != 0) {
                  java.lang.System.arraycopy(this.photoId, 0, newArray, 0, i);
                }
                // Each read except the last is followed by readTag, which consumes the next
                // entry's tag. The final entry leaves the following tag for the outer loop.
                for (; i < newArray.length - 1; i++) {
                  newArray[i] = input.readString();
                  input.readTag();
                }
                // Last one without readTag.
                newArray[i] = input.readString();
                this.photoId = newArray;
                break;
              }
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static TagIdentityClient parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new TagIdentityClient(), data);
    }

    public static TagIdentityClient parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new TagIdentityClient().mergeFrom(input);
    }
  }
  /**
   * Records a display of tags: the session id and the identities of the tags shown.
   */
  final class TagRealShowLog extends com.google.protobuf.nano.MessageNano {

    private static volatile TagRealShowLog[] _emptyArray;
    public static TagRealShowLog[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TagRealShowLog[0];
          }
        }
      }
      return _emptyArray;
    }

    public String sessionId;
    public TagIdentityClient[] tagIdentity;

    public TagRealShowLog() {
      clear();
    }

    public TagRealShowLog clear() {
      sessionId = "";
      // The shared zero-length array is never written into, because parsing copies into a newly
      // allocated array before storing elements.
      tagIdentity = TagIdentityClient.emptyArray();
      cachedSize = -1;
      return this;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.sessionId.equals("")) {
        output.writeString(1, this.sessionId);
      }
      // Each non-null element becomes a separate field-2 entry with its own tag and length prefix;
      // null elements add nothing.
      if (this.tagIdentity != null && this.tagIdentity.length > 0) {
        for (int i = 0; i < this.tagIdentity.length; i++) {
          TagIdentityClient element = this.tagIdentity[i];
          if (element != null) {
            output.writeMessage(2, element);
          }
        }
      }
      super.writeTo(output);
    }

    @java.lang.Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.sessionId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(1, this.sessionId);
      }
      if (this.tagIdentity != null && this.tagIdentity.length > 0) {
        for (int i = 0; i < this.tagIdentity.length; i++) {
          TagIdentityClient element = this.tagIdentity[i];
          if (element != null) {
            // computeMessageSize covers the tag, the length prefix and the nested message's own
            // size, matching what writeMessage emits.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                .computeMessageSize(2, element);
          }
        }
      }
      return size;
    }

    @java.lang.Override
    public TagRealShowLog mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
                this.sessionId = input.readString();
                break;
              }
          case 18: {
                int arrayLength = com.google.protobuf.nano.WireFormatNano
                    .getRepeatedFieldArrayLength(input, 18);
                // Appends to the existing list, so a run of n field-2 entries grows the array by
                // n.
                int i = this.tagIdentity == null ? 0 : this.tagIdentity.length;
                TagIdentityClient[] newArray = new TagIdentityClient[i + arrayLength];
                if (i != 0) {
                  java.lang.System.arraycopy(this.tagIdentity, 0, newArray, 0, i);
                }
                for (; i < newArray.length - 1; i++) {
                  // Each parsed entry gets its own new TagIdentityClient, while objects from the
                  // old array are carried over as they are.
                  newArray[i] = new TagIdentityClient();
                  input.readMessage(newArray[i]);
                  input.readTag();
                }
                // Last one without readTag.
                newArray[i] = new TagIdentityClient();
                input.readMessage(newArray[i]);
                this.tagIdentity = newArray;
                break;
              }
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static TagRealShowLog parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new TagRealShowLog(), data);
    }

    public static TagRealShowLog parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new TagRealShowLog().mergeFrom(input);
    }
  }
}
