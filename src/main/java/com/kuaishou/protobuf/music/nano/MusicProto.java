/*
 * MusicType constants and the MusicIdentity protobuf-nano message, which pairs a music type with
 * an unsigned 64-bit id. MusicIdentity follows the same clear, writeTo, computeSerializedSize and
 * mergeFrom cycle as the client log messages: zero values are left off the wire, and mergeFrom
 * reads tags until the input ends, skipping unknown fields. Fields 1 and 2 match
 * MusicIdentityClient's layout, so bytes from either class parse as the other. MusicIdentity skips
 * field 3 as unknown, while MusicIdentityClient leaves eId empty.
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

/** 音乐 */
public interface MusicProto {

  /**
   * <pre>
   * 音乐业态类型,例如kuwo,kara,bgm,photo_music
   * </pre>
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface MusicType {
    // <pre>
    // 0保留
    // </pre>
    int UNKNOWN_TYPE = 0;
    // <pre>
    // 酷我音乐
    // </pre>
    int KUWO = 1;
    // <pre>
    // Karaoke音乐
    // </pre>
    int KARA = 2;
    // 口播音轨
    int LIP = 3;
    // <pre>
    // 快手缓存内部音乐库地址
    // </pre>
    int BGM_LOCAL = 4;
    // <pre>
    // 百度云音乐
    // </pre>
    int BAIDU = 5;
    // <pre>
    // 本地相册音乐
    // </pre>
    int DEVICE_LOCAL = 6;
    // <pre>
    // original music
    // </pre>
    int ORIGINAL = 7;
    // <pre>
    // cover music
    // </pre>
    int COVER = 8;
    // <pre>
    // photo sound track
    // </pre>
    int PHOTO_SOUND_TRACK = 9;
    // <pre>
    // 海外ugs
    // </pre>
    int OVERSEA_UGS = 10;
  }


  /**
   * <pre>
   * 音乐的唯一ID
   * </pre>
   */
  final class MusicIdentity extends MessageNano {
    private static volatile MusicIdentity[] _emptyArray;

    /**
     * Shared zero-length array built once under the library's lazy-init lock, with the same
     * double-checked pattern as the log messages.
     */
    public static MusicIdentity[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new MusicIdentity[0];
          }
        }
      }
      return _emptyArray;
    }

    // <pre>
    // 音乐类型
    // </pre>
    //
    // <code>optional int32 type = 1;</code>
    public int type;
    // <pre>
    // 音乐唯一id
    // </pre>
    //
    // <code>optional uint64 id = 2;</code>
    public long id;

    /**
     * The constructor runs clear() so every field starts at its default and cachedSize is marked
     * stale.
     */
    public MusicIdentity() {
      clear();
    }

    public MusicIdentity clear() {
      type = 0;
      id = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // type 0 (UNKNOWN_TYPE) and id 0 are omitted, so a cleared instance serializes to zero
      // bytes.
      if (type != 0) {
        output.writeInt32(1, type);
      }
      if (id != 0L) {
        output.writeUInt64(2, id);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Must match writeTo's conditions; for example, type 1 with id 0 gives 2 bytes, one for tag
      // 8 and one for the value.
      if (type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, type);
      }
      if (id != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(2, id);
      }
      return size;
    }

    @Override
    public MusicIdentity mergeFrom(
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
          // Tag 8 is field 1 as a varint; only MusicType values 0 to 10 are stored, and others are
          // consumed without changing type.
          case 8: {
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
                type = value;
                break;
            }
            break;
          }
          case 16: {
            // Read as unsigned: ids above Long.MAX_VALUE appear as negative longs but serialize
            // back to the same bytes.
            id = input.readUInt64();
            break;
          }
        }
      }
    }

    /**
     * MessageNano.mergeFrom throws InvalidProtocolBufferNanoException on malformed bytes.
     */
    public static MusicIdentity parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new MusicIdentity(), data);
    }

    public static MusicIdentity parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new MusicIdentity().mergeFrom(input);
    }
  }


}
