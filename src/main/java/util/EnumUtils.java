/*
 * Looks up enum constants by declaration index or by exact name.
 */
package util;

public class EnumUtils {
    //根据index返回enum对象
    public static <T extends Enum<T>> T getEnumByIndex(Class<T> enumType, int index) {
        // Indices outside the constant array throw ArrayIndexOutOfBoundsException.
        return enumType.getEnumConstants()[index];
    }
    //根据enum对象名返回enum对象
    public static <T extends Enum<T>> T getEnumByName(Class<T> enumType, String name) {
        return Enum.valueOf(enumType, name);
    }
}
