/*
 * Returns the SHA-256 digest of a string as 64 lowercase hex characters, or an empty string if the
 * platform lacks the algorithm.
 */
package com.dallatix.friday.service.clock;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Util {

    public static String sha256(String source) {

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            // getBytes uses the platform default charset, so hashes of non-ASCII text agree only
            // where that charset is the same.
            digest.update(source.getBytes());

            //将获得的字节数组变成16进制的字符串形式
            byte[] resultByteArray = digest.digest();
            StringBuilder builder = new StringBuilder();
            String temp;
            for (byte b : resultByteArray) {
                //将字节按无符号值转为两位 16 进制字符串
                temp = Integer.toHexString(b & 0xff);
                // Pads single digits: byte 0x0a gives "a", which becomes "0a".
                while (temp.length() < 2)
                    temp = "0" + temp;
                builder.append(temp);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

}
