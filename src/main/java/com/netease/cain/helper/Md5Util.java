/*
 * Computes MD5 digests as 32-character lowercase hex strings, either of a string's bytes or of a
 * whole file read through a read-only memory map. Both methods print the stack trace of a caught
 * failure and return the empty string.
 */
package com.netease.cain.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    public static String md5(String string) {
        String ret = "";
        try {
            //创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest digest = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset. A null string throws here, lands in the
            // catch and yields the empty string.
            digest.update(string.getBytes());
            // Signum 1 keeps the 128-bit value non-negative, so no minus sign appears.
            // toString(16) drops leading zeros: a digest whose first byte is 0x0a gives 31 digits,
            // and the loop pads it back to 32.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            ret = bigInt.toString(16);
            //少于32位，前面补零
            int needZeroNumber = 32 - ret.length();
            if (needZeroNumber > 0) {
                for (int i = 0; i < needZeroNumber; i++) {
                    ret = "0" + ret;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String md5OfFile(File file) {
        String md5 = "";
        // A missing or unreadable file fails here with an IOException, so the method returns the
        // empty string. Closing the stream also closes its channel.
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            FileChannel ch = fileInputStream.getChannel();
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY,0, file.length());
            MessageDigest digest=MessageDigest.getInstance("MD5");
            //通过信息摘要对象计算缓冲区内数据的摘要
            digest.update(byteBuffer);
            BigInteger bigInt = new BigInteger(1, digest.digest());
            //BigInteger把表示Hash表的字节数据转为16进制数字的字符串
            md5 = bigInt.toString(16);
            int needZeroNumber = 32 - md5.length();
            if (needZeroNumber != 0) {
                for (int i = 0; i < needZeroNumber; i++) {
                    md5 = "0" + md5;
                }
            }
        } catch (IOException e) {
            //用于打印异常信息到标准错误流。
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }
}
