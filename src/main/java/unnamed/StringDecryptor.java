/*
 * Identity function: decrypt hands back exactly the string it receives.
 */
package unnamed;

/** 代码中隐藏字符串的解码入口：此处不解码，原样返回参数。 */
public final class StringDecryptor {
    public static String decrypt(String value) {
        return value;
    }
}
