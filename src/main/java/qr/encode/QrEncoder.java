package qr.encode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/**
 * 生成 二维码
 *
 */
public final class QrEncoder {

	/**
	 * Scales the module matrix by the largest whole factor that fits both axes and centres it. Any
	 * leftover space becomes padding.
	 */
	private static BitMatrix renderMatrix(QRCode qrCode, int width, int height, int quietZone) {
		//条码矩阵
		ByteMatrix input = qrCode.getMatrix();

		if (input == null) {
			throw new IllegalStateException();
		}
		int inputWidth = input.getWidth();
		int inputHeight = input.getHeight();
		int qrWidth = inputWidth + (quietZone << 1);
		int qrHeight = inputHeight + (quietZone << 1);
		// The output is never smaller than the matrix plus the quiet zone on both sides, so a
		// requested size of 0 gives the minimal image at multiple 1.
		int outputWidth = Math.max(width, qrWidth);
		int outputHeight = Math.max(height, qrHeight);

		//最大的矩阵倍数
		int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);

		// Padding includes both the quiet zone and the extra white pixels to accommodate the requested
		// dimensions. For example, if input is 25x25 the QR will be 33x33 including the quiet zone.
		// If the requested size is 200x160, the multiple will be 4, for a QR of 132x132. These will
		// handle all the padding from 100x100 (the actual QR) up to 200x160.
		int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
		// Integer division puts any odd leftover pixel on the right or bottom edge.
		int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

		BitMatrix output = new BitMatrix(outputWidth, outputHeight);

		for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
			// Write the contents of this row of the barcode
			for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
				if (input.get(inputX, inputY) == 1) {
					// Each dark module becomes a multiple-by-multiple block; other cells are left
					// as the new output holds them.
					output.setRegion(outputX, outputY, multiple, multiple);
				}
			}
		}

		return output;
	}

	/**
	 * encoder
	 *
	 * @param contents 编码的文字
	 * @param discodeType 编码的类型
	 * @param width 生成的宽度
	 * @param height 生成的高度
	 * @param config 生成二维码的配置
	 */
	public BitMatrix encode(String contents, BarcodeFormat discodeType, int width, int height, Map<EncodeHintType, ?> config) throws WriterException {
		// contents must not be null; a null throws NullPointerException here.
		if (contents.isEmpty()) {
			throw new IllegalArgumentException("Found empty contents");
		}

		if (discodeType != BarcodeFormat.QR_CODE) {
			throw new IllegalArgumentException("Can only encode QR_CODE, but got " + discodeType);
		}

		// Zero is accepted, since renderMatrix enlarges the output to fit the matrix.
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
		}

		// Defaults to level L and a quiet zone of 4 modules unless config overrides them.
		ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
		int quietZone = 4;

		if (config != null) {
			if (config.containsKey(EncodeHintType.ERROR_CORRECTION)) {
				errorCorrectionLevel =
						ErrorCorrectionLevel.valueOf(config.get(EncodeHintType.ERROR_CORRECTION).toString());
			}

			if (config.containsKey(EncodeHintType.MARGIN)) {
				// parseInt throws NumberFormatException if the MARGIN value's text is not an
				// integer.
				quietZone = Integer.parseInt(config.get(EncodeHintType.MARGIN).toString());
			}
		}

		QRCode code = Encoder.encode(contents, errorCorrectionLevel, config);

		return renderMatrix(code, width, height, quietZone);
	}

}
