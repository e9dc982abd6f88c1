/*
 * Describes a weather widget, serialized under the tag name "Weather": the city, the display
 * style, the font and colour, and one boolean per weather item. getShowItems turns the enabled
 * flags into an ordered list of short keys. getString looks up a label through WeatherUtils for
 * one of the type constants below, using the node's language.
 */
package cn.fenvinor.lcd.display.model;

import app.display.text.WeatherUtils;

import serialize.TagName;

import java.util.ArrayList;
import java.util.List;

@TagName(tagName = "Weather")
public class WeatherNode extends WidgetNode {
	private String mCityCode;

	private String mCityName;

	private String mCityAlias;

	private int mStyle;

	/**
	 * Not set by the constructor, so it stays null until setLanguage is called; getString passes
	 * it to WeatherUtils as is.
	 */
	private String mLanguage;

	private boolean mShowCity;

	private boolean mShowTmpRange;

	private boolean mShowDate;

	private boolean mShowAqi;

	private boolean mShowWind;

	private boolean mShowCond;

	private boolean mShowHumidity;

	private boolean mMultiLine;

	private int mTemperatureUnit;

	private int mSpacing;

	private String mFontName;

	private String mWebFontName;

	private int mFontSize;

	private int mTextColor;

	/**
	 * Label type codes for getString; they are passed straight to WeatherUtils.getWeatherLabel
	 * together with mLanguage.
	 */
	public static final int WAITING = 0x01;
	public static final int UNKNOWN = 0x02;
	public static final int TMP_RANGE = 0x03;
	public static final int HUMIDITY = 0x04;
	public static final int AIR_QUALITY = 0x05;

	/**
	 * Fills every field except mLanguage with a default. By default every item is shown, on
	 * multiple lines, with unit 0, spacing 5, font size 36 and white text.
	 */
	public WeatherNode() {
		super("Weather");
		mCityCode = "CN101280601";
		mCityName = "中国/广东省/深圳/深圳";
		mCityAlias = "深圳";
		mStyle = 0x1;
		mShowCity = true;
		mShowTmpRange = true;
		mShowDate = true;
		mShowAqi = true;
		mShowWind = true; // 风向和风力
		mShowCond = true;// 天气 晴阴雨雪
		mShowHumidity = true;// 湿度
		mMultiLine = true;// 单行 双行
		mTemperatureUnit = 0;// 摄氏度 华氏度
		mSpacing = 5;
		mFontName = "宋体";
		// A comma-separated list of font names for the web side, whose first entry matches
		// mFontName.
		mWebFontName = "宋体,SimSun";
		mFontSize = 36;// 默认36
		// 0xFFFFFFFF overflows to the int -1; read as ARGB, all channels are at full value.
		mTextColor = 0xFFFFFFFF;// 默认 白色
	}

	public String getCityAlias() {
		return mCityAlias;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public String getCityName() {
		return mCityName;
	}

	public String getFontName() {
		return mFontName;
	}

	public int getFontSize() {
		return mFontSize;
	}

	public String getLanguage() {
		return mLanguage;
	}

	/**
	 * Builds a new list on each call, and the order is fixed by the checks below, not by the order
	 * in which flags were set. With only city and humidity on, the result is ["city", "hum"]. With
	 * all seven flags on it holds seven keys, and with none it is empty rather than null.
	 */
	public List<String> getShowItems() {
		List<String> items = new ArrayList<String>();
		if (isShowCity()) {
			items.add("city");
		}
		if (isShowTmpRange()) {
			items.add("tmpRange");
		}
		if (isShowDate()) {
			items.add("date");
		}
		if (isShowAqi()) {
			items.add("aqi");
		}
		if (isShowWind()) {
			items.add("wind");
		}
		if (isShowCond()) {
			items.add("cond");
		}
		if (isShowHumidity()) {
			items.add("hum");
		}
		return items;
	}

	public int getSpacing() {
		return mSpacing;
	}

	/**
	 * Pass WAITING, UNKNOWN, TMP_RANGE, HUMIDITY or AIR_QUALITY as type. A null language reaches
	 * WeatherUtils unchanged if setLanguage was never called.
	 */
	public String getString(int type) {
		return WeatherUtils.getWeatherLabel(type, mLanguage);
	}

	public int getStyle() {
		return mStyle;
	}

	public int getTemperatureUnit() {
		return mTemperatureUnit;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public String getWebFontName() {
		return mWebFontName;
	}

	public boolean isMultiLine() {
		return mMultiLine;
	}

	public boolean isShowAqi() {
		return mShowAqi;
	}

	public boolean isShowCity() {
		return mShowCity;
	}

	public boolean isShowCond() {
		return mShowCond;
	}

	public boolean isShowDate() {
		return mShowDate;
	}

	public boolean isShowHumidity() {
		return mShowHumidity;
	}

	public boolean isShowTmpRange() {
		return mShowTmpRange;
	}

	public boolean isShowWind() {
		return mShowWind;
	}

	public void setCityAlias(String mCityAlias) {
		this.mCityAlias = mCityAlias;
	}

	public void setCityCode(String mCityCode) {
		this.mCityCode = mCityCode;
	}

	public void setCityName(String mCityName) {
		this.mCityName = mCityName;
	}

	public void setFontName(String mFontName) {
		this.mFontName = mFontName;
	}

	public void setFontSize(int mFontSize) {
		this.mFontSize = mFontSize;
	}

	public void setLanguage(String mLanguage) {
		this.mLanguage = mLanguage;
	}

	public void setMultiLine(boolean mMultiLine) {
		this.mMultiLine = mMultiLine;
	}

	public void setShowAqi(boolean mShowAqi) {
		this.mShowAqi = mShowAqi;
	}

	public void setShowCity(boolean mShowCity) {
		this.mShowCity = mShowCity;
	}

	public void setShowCond(boolean mShowCond) {
		this.mShowCond = mShowCond;
	}

	public void setShowDate(boolean mShowDate) {
		this.mShowDate = mShowDate;
	}

	public void setShowHumidity(boolean mShowHumidity) {
		this.mShowHumidity = mShowHumidity;
	}

	public void setShowTmpRange(boolean mShowTmpRange) {
		this.mShowTmpRange = mShowTmpRange;
	}

	public void setShowWind(boolean mShowWind) {
		this.mShowWind = mShowWind;
	}

	public void setSpacing(int mSpacing) {
		this.mSpacing = mSpacing;
	}

	public void setStyle(int mStyle) {
		this.mStyle = mStyle;
	}

	public void setTemperatureUnit(int mTemperatureUnit) {
		this.mTemperatureUnit = mTemperatureUnit;
	}

	public void setTextColor(int mTextColor) {
		this.mTextColor = mTextColor;
	}

	public void setWebFontName(String mWebFontName) {
		this.mWebFontName = mWebFontName;
	}
}
