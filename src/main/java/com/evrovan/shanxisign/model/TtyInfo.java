/*
 * Mutable holder of four int speech settings, all zero until set. The setters accept any int, and
 * the class defines no ranges or codes for them.
 */
package com.evrovan.shanxisign.model;

/**
 * DIY彩铃的语音合成参数：音色、语速、音量和停顿风格。
 */
public class TtyInfo {

	private int voiceType;// 音色
	private int voiceSpeed;// 语速
	private int voiceVolume;// 音量
	private int voiceStallStyle;// 停顿风格

	public int getVoiceType() {
		return voiceType;
	}

	public void setVoiceType(int voiceType) {
		this.voiceType = voiceType;
	}

	public int getVoiceSpeed() {
		return voiceSpeed;
	}

	public void setVoiceSpeed(int voiceSpeed) {
		this.voiceSpeed = voiceSpeed;
	}

	public int getVoiceVolume() {
		return voiceVolume;
	}

	public void setVoiceVolume(int voiceVolume) {
		this.voiceVolume = voiceVolume;
	}

	public int getVoiceStallStyle() {
		return voiceStallStyle;
	}

	public void setVoiceStallStyle(int voiceStallStyle) {
		this.voiceStallStyle = voiceStallStyle;
	}

}
