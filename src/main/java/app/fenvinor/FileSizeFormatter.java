/*
 * Turns a byte count into text with two decimals and a B, KB, MB or GB unit, dividing by powers of
 * 1024.
 */
package app.fenvinor;

import java.text.DecimalFormat;

//文件大小格式化
public class FileSizeFormatter {

    //按照不同的格式变换文件的大小的表示
    public static String formatFileSize(long fileSize) {
        String fileSizeString = "";
        // The #.00 pattern forces two decimals: 1536 becomes 1.50 KB and 1610612736 becomes 1.50
        // GB; a terabyte or more stays in GB.
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileSize >= 1073741824L) {
            fileSizeString = df.format(fileSize * 1.0D / 1.073741824E9D) + " GB";
        } else if (fileSize >= 1048576L) {
            fileSizeString = df.format(fileSize * 1.0D / 1048576.0D) + " MB";
        } else if (fileSize >= 1024L) {
            fileSizeString = df.format(fileSize * 1.0D / 1024.0D) + " KB";
        } else {
            // Exactly zero gets a plain 0 B, while 512 becomes 512.00 B.
            if (0.0D == fileSize * 1.0D) {
                fileSizeString = "0 B";
            } else {
                fileSizeString = df.format(fileSize * 1.0D) + " B";
            }
        }
        // DecimalFormat follows the default locale, which may write the decimal point as a comma,
        // e.g. 1,50 KB; the pattern has no grouping, so the only comma is the decimal one.
        if (fileSizeString.contains(",")) {
            fileSizeString = fileSizeString.replace(",", ".");
        }
        return fileSizeString;
    }

}
