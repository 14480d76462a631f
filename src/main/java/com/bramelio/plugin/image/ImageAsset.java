/*
 * Lists the bundled images. Each constant has a file name, a type that picks the loading branch in
 * DrawableCache, and an int that DrawableCache passes to ImageUtils.loadDrawable for PNG entries.
 */
package com.bramelio.plugin.image;

/**
 * 封装了应用中的图片资源
 *
 */
public enum ImageAsset {
	WECHAT_LOGO("wechat_logo.png",ImageType.PNG, 0), 
	UPMP_LOGO("upmp_logo.png",ImageType.PNG, 5072), 
	QQ_LOGO("qq_logo.png",ImageType.PNG, 13807), 
	BAIDU_LOGO("baidu_logo.png",ImageType.PNG, 22215),
	ALI_LOGO("alipay_logo.png",ImageType.PNG, 31147),
	BRAMELIO_LOGO("logo.png",ImageType.PNG, 17981),
	BACK("back.png",ImageType.PNG, 30796),
	/**
	 * The only NINE_PNG entry, which DrawableCache loads by file name; its int value is not read
	 * there.
	 */
	SHADOW_BG("tips_bg.9.png",ImageType.NINE_PNG, 13451);
	
	private String fileName;
	private int offset;
	private ImageType type;
	
	private ImageAsset(String fileName, ImageType type, int offset){
		this.type = type;
		this.fileName = fileName;
		this.offset = offset;
	}
	
	public ImageType getType() {
		return type;
	}

	public String getFileName() {
		return fileName;
	}

	public int getOffset() {
		return offset;
	}
}
