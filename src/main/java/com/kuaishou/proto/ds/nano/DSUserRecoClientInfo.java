/*
 * Protocol buffer nano message carrying sixteen scalar fields of client and request context:
 * unsigned 64-bit numbers, unsigned 32-bit numbers and strings. writeTo and computeSerializedSize
 * walk the fields in the same order with the same skip rules, so the size the base class computes
 * matches the bytes written. mergeFrom dispatches on the tag to set one field at a time; if a
 * field repeats, the last occurrence wins. parseFrom creates a cleared instance and merges into
 * it, so fields absent from the input keep their clear() defaults.
 */
package com.kuaishou.proto.ds.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 DS 个性化推荐相关信息
*/
public final class DSUserRecoClientInfo extends MessageNano
{
  private static volatile DSUserRecoClientInfo[] _emptyArray;
  /*
  1  用户id
  2  用户IP
  3 设备ID
  4  系统类型type_设备
  5 版本号
  6 系统版本
  7 机型
  8 地址
  9 网络类型
  10 KSLogId
  11 渠道
  12 服务器时间戳
  13 外部Server信息
  14 设备语言
  15 用户远端Port
  16 digitalUnionId
  */

  public long userId;
  public long userRemoteIp;
  public String deviceId;
  public int clientId;
  public String appver;
  public String sysver;
  public String mod;
  public String location;
  public String net;
  public String ksLogId;
  public String channel;
  public long serverTimestamp;
  public String serverInfo;
  public String locale;
  public int userRemotePort;
  public String digitalUnionId;

  public static DSUserRecoClientInfo[] emptyArray()
  {
    // Lazy shared zero-length array with double-checked locking; the volatile read makes the
    // unlocked check safe to publish the array, and the inner check prevents a second allocation.
    if (_emptyArray == null)
      synchronized (InternalNano.LAZY_INIT_LOCK)
      {
        if (_emptyArray == null)
          _emptyArray = new DSUserRecoClientInfo[0];
      }
    return _emptyArray;
  }

  public DSUserRecoClientInfo()
  {
    clear();
  }

  public DSUserRecoClientInfo clear()
  {
    // Every field is reset to the value writeTo treats as unset, so a freshly cleared message
    // serializes to no bytes of its own.
    this.userId = 0L;
    this.userRemoteIp = 0L;
    this.deviceId = "";
    this.clientId = 0;
    this.appver = "";
    this.sysver = "";
    this.mod = "";
    this.location = "";
    this.net = "";
    this.ksLogId = "";
    this.channel = "";
    this.serverTimestamp = 0L;
    this.serverInfo = "";
    this.locale = "";
    this.userRemotePort = 0;
    this.digitalUnionId = "";
    // -1 invalidates any cached serialized size, forcing a recompute after the reset.
    this.cachedSize = -1;
    return this;
  }

  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    // Each field is written only when it differs from its clear() default, so a zero number or a
    // field left at its reset string adds nothing to the output.
    if (this.userId != 0L) {
      // writeUInt64 encodes the long's bits as an unsigned varint, so a negative long takes the
      // full ten bytes.
      output.writeUInt64(1, this.userId);
    }
    if (this.userRemoteIp != 0L) {
      output.writeUInt64(2, this.userRemoteIp);
    }
    if (!this.deviceId.equals("")) {
      output.writeString(3, this.deviceId);
    }
    if (this.clientId != 0) {
      // The int is written as an unsigned 32-bit varint, so negative values are read as large
      // unsigned numbers.
      output.writeUInt32(4, this.clientId);
    }
    if (!this.appver.equals("")) {
      output.writeString(5, this.appver);
    }
    if (!this.sysver.equals("")) {
      output.writeString(6, this.sysver);
    }
    if (!this.mod.equals("")) {
      output.writeString(7, this.mod);
    }
    if (!this.location.equals("")) {
      output.writeString(8, this.location);
    }
    if (!this.net.equals("")) {
      output.writeString(9, this.net);
    }
    if (!this.ksLogId.equals("")) {
      output.writeString(10, this.ksLogId);
    }
    if (!this.channel.equals("")) {
      output.writeString(11, this.channel);
    }
    if (this.serverTimestamp != 0L) {
      output.writeUInt64(12, this.serverTimestamp);
    }
    if (!this.serverInfo.equals("")) {
      output.writeString(13, this.serverInfo);
    }
    if (!this.locale.equals("")) {
      output.writeString(14, this.locale);
    }
    if (this.userRemotePort != 0) {
      output.writeUInt32(15, this.userRemotePort);
    }
    if (!this.digitalUnionId.equals("")) {
      // Field 16 needs a two-byte tag, because 16 shifted left three bits is 128, past the
      // single-byte varint range.
      output.writeString(16, this.digitalUnionId);
    }

    super.writeTo(output);
  }

  protected int computeSerializedSize()
  {
    // The base size is added first, and then each field is added under exactly the same condition
    // writeTo uses; changing the condition in only one of the two methods would leave the written
    // length and the reported length out of step.
    int size = super.computeSerializedSize();
    if (this.userId != 0L) {
      size += CodedOutputByteBufferNano.computeUInt64Size(1, this.userId);
    }
    if (this.userRemoteIp != 0L) {
      size += CodedOutputByteBufferNano.computeUInt64Size(2, this.userRemoteIp);
    }
    if (!this.deviceId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.deviceId);
    }
    if (this.clientId != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(4, this.clientId);
    }
    if (!this.appver.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, this.appver);
    }
    if (!this.sysver.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, this.sysver);
    }
    if (!this.mod.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(7, this.mod);
    }
    if (!this.location.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(8, this.location);
    }
    if (!this.net.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(9, this.net);
    }
    if (!this.ksLogId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(10, this.ksLogId);
    }
    if (!this.channel.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(11, this.channel);
    }
    if (this.serverTimestamp != 0L) {
      size += CodedOutputByteBufferNano.computeUInt64Size(12, this.serverTimestamp);
    }
    if (!this.serverInfo.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(13, this.serverInfo);
    }
    if (!this.locale.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(14, this.locale);
    }
    if (this.userRemotePort != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(15, this.userRemotePort);
    }
    if (!this.digitalUnionId.equals("")) {
      // computeStringSize includes the tag length, so the two-byte tag of field 16 is counted here
      // without a separate term.
      size += CodedOutputByteBufferNano.computeStringSize(16, this.digitalUnionId);
    }
    return size;
  }

  public DSUserRecoClientInfo mergeFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    while (true)
    {
      // Tags combine field number and wire type: 8 is field 1 varint, 26 is field 3
      // length-delimited, and 130 is field 16 length-delimited. A value sent with an unexpected
      // wire type falls to the default branch.
      int tag = input.readTag();
      switch (tag)
      {
      // A zero tag means the input ran out, which ends a normal parse.
      case 0:
        return this;
      case 8:
        this.userId = input.readUInt64();
        break;
      case 16:
        this.userRemoteIp = input.readUInt64();
        break;
      case 26:
        this.deviceId = input.readString();
        break;
      case 32:
        this.clientId = input.readUInt32();
        break;
      case 42:
        this.appver = input.readString();
        break;
      case 50:
        this.sysver = input.readString();
        break;
      case 58:
        this.mod = input.readString();
        break;
      case 66:
        this.location = input.readString();
        break;
      case 74:
        this.net = input.readString();
        break;
      case 82:
        this.ksLogId = input.readString();
        break;
      case 90:
        this.channel = input.readString();
        break;
      case 96:
        this.serverTimestamp = input.readUInt64();
        break;
      case 106:
        this.serverInfo = input.readString();
        break;
      case 114:
        this.locale = input.readString();
        break;
      case 120:
        this.userRemotePort = input.readUInt32();
        break;
      case 130:
        this.digitalUnionId = input.readString();
        break;
      default:
        // Unrecognised tags are skipped; a false result stops parsing and returns the fields
        // merged so far.
        if (!(WireFormatNano.parseUnknownField(input, tag)))
          return this;
      }
    }
  }

  public static DSUserRecoClientInfo parseFrom(byte[] input)
    throws InvalidProtocolBufferNanoException
  {
    // The library helper merges the whole byte array into the new instance, and a parse failure
    // comes out as InvalidProtocolBufferNanoException.
    return ((DSUserRecoClientInfo)MessageNano.mergeFrom(new DSUserRecoClientInfo(), input));
  }

  public static DSUserRecoClientInfo parseFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    return new DSUserRecoClientInfo().mergeFrom(input);
  }
}
