/*
 * Holds one page of template items on top of the paging fields of BasePageResult. Each TextModItem
 * carries a resource id, name, audio URL and an ordered TextClip list, and clips typed EDITABLE
 * are the changeable parts. TextModItem's copy constructor builds an item with its own clip
 * objects, and hasModifiedText compares two items clip by clip. getTextListStr and getEditAbleList
 * read the clip list.
 */
package com.iflytek.http.protocol.querykxtexttemplate;

import com.iflytek.http.protocol.BasePageResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 开心网快速定制</p>
 */
public class QueryKxTemplateResult extends BasePageResult{
	private List<TextModItem> mTextModList = new ArrayList<TextModItem>(); 

	public List<TextModItem> getTextModList() {
		return mTextModList;
	}

	public int getTextModListSize() {
		return mTextModList.size();
	}
	
	public void setTextModList(List<TextModItem> textModList) {
		mTextModList = textModList;
	}

	/**
	 * Silently drops the item when the list was set to null through setTextModList.
	 */
	public void addTextMod(TextModItem textMod){
		if(mTextModList!=null){
			mTextModList.add(textMod);
		}
	}
	
	public void addTextModList(List<TextModItem> list){
		if(mTextModList!=null){
			mTextModList.addAll(list);
		}
	}
	
	/**
	 * One fragment of a template's text; mType holds the type text from the reply and is compared
	 * against EDITABLE.
	 */
	public static class TextClip implements Serializable{
		public final static String EDITABLE = "1";
		public final static String UNEDIT = "2";
		
		private String mId;
		private String mText;
		private String mType;
		
		public TextClip(){
			
		}

		public TextClip(TextClip textClip){
			mId = textClip.mId;
			mText = textClip.mText;
			mType = textClip.mType;
		}
		
		public String getId() {
			return mId;
		}
		public void setId(String id) {
			mId = id;
		}
		public String getText() {
			return mText;
		}
		public void setText(String text) {
			mText = text;
		}
		public String getType() {
			return mType;
		}
		public void setType(String type) {
			mType = type;
		}
		
		/**
		 * Case-insensitive match on "1"; a null type gives false.
		 */
		public boolean isEditAble(){
			return EDITABLE.equalsIgnoreCase(mType);
		}
	}
	
	public static class TextModItem implements Serializable{
		private String mResId;
		private String mResName;
		private String mNumMax; 
		private String mAudioUrl;
	
		private List<TextClip> mTextClipList = new ArrayList<TextClip>();
		
		public TextModItem(){
			
		}
		
		/**
		 * 拷贝构造函数，深度拷贝
		 * @param org
		 */
		public TextModItem(TextModItem org){
			// Strings are shared, but each clip is rebuilt through TextClip's copy constructor, so
			// editing the copy's clips leaves org's clips unchanged.
			mResId = org.mResId;
			mResName = org.mResName;
			mNumMax = org.mNumMax;
			mAudioUrl = org.mAudioUrl;
			
			final List<TextClip>orgList = org.getTextClipList();
			final int size = orgList.size();
			for(int i=0; i<size; ++i){
				TextClip textClip = new TextClip(orgList.get(i));
				mTextClipList.add(textClip);
			}
		}
		
		/**
		 * Returns true if the resource id is missing or differs, the clip counts differ,
		 * or an editable clip at the same position has different text.
		 * @param otherItem
		 * @return
		 */
		public boolean hasModifiedText(TextModItem otherItem){
			// Example: both resIds are "A1" (matched ignoring case), and the clips are [editable
			// "Hi", fixed "Bye"] against [editable "Hi", fixed "Ciao"]. The counts match and only
			// the editable pair is compared; both read "Hi", so the result is false. A pair that
			// is editable on one side only is skipped.
			boolean modified = false;
			final List<TextClip>otherTextClipList = otherItem.getTextClipList();
			final List<TextClip> list = mTextClipList;
			if(mResId == null){
				modified = true;
			}else if(!mResId.equalsIgnoreCase(otherItem.mResId)){
				modified = true;
			}else if(otherTextClipList.size()!=list.size()){
				modified = true;
			}else{
				
				final int size = otherTextClipList.size();
				for(int i=0; i<size; ++i){
					TextClip otherClip = otherTextClipList.get(i);
					TextClip clip = list.get(i);
					if(TextClip.EDITABLE.equals(otherClip.getType())
							&&TextClip.EDITABLE.equals(clip.getType())){
						
						final String otherText = otherClip.getText();
						final String text = clip.getText();
						// A null text on this side counts as modified even when the other text is
						// also null; text is compared case-sensitively.
						if(text==null||(!text.equals(otherText))){
							modified = true;
							break;
						}
					}
				}
			}
			
			return modified;
		}
		
		public String getResId() {
			return mResId;
		}
		public void setResId(String resId) {
			this.mResId = resId;
		}
		public String getResName() {
			return mResName;
		}
		public void setResName(String resName) {
			this.mResName = resName;
		}
		public String getNumMax() {
			return mNumMax;
		}
		public void setNumMax(String numMax) {
			this.mNumMax = numMax;
		}
		public String getAudioUrl() {
			return mAudioUrl;
		}
		public void setAudioUrl(String audioUrl) {
			this.mAudioUrl = audioUrl;
		}
		public List<TextClip> getTextClipList() {
			return mTextClipList;
		}
		public void setTextClipList(List<TextClip> textClipList) {
			this.mTextClipList = textClipList;
		}
		public void addTextClip(TextClip item){
			mTextClipList.add(item);
		}
		
		/**
		 * Joins clip texts in order, skipping null clips and null texts, with a space only between
		 * two adjacent editable clips. Example: [editable "Happy", editable "Birthday", fixed "!"]
		 * gives "Happy Birthday!". The space test looks at the previous clip even if its text was
		 * skipped. Returns null, not "", for a null or empty list.
		 */
		public String getTextListStr(){
			 String ret = null;
			 StringBuilder builder = new StringBuilder();
			 if(mTextClipList!=null&&mTextClipList.size()>0){
				 for(int i=0; i<mTextClipList.size(); ++i){
					 TextClip curItem = mTextClipList.get(i);
					 if(curItem!=null&&curItem.getText()!=null){
						 if(i>=1){
							 TextClip preItem= mTextClipList.get(i-1);
							 if(preItem!=null&&curItem.isEditAble()&&preItem.isEditAble()){
								 builder.append(" ");
							 }
						 }
							 
						 builder.append(curItem.getText());
					 }
				 }
				 
				 ret=builder.toString();
			 }
			
			return ret;
		}
		
		/**
		 * Returns null for a null or empty clip list. Otherwise it returns a new list, possibly
		 * empty, holding the same clip objects (not copies) that are editable and have text.
		 */
		public List<TextClip> getEditAbleList(){
			 List<TextClip> ret = null;
			 if(mTextClipList!=null&&mTextClipList.size()>0){
				 ret = new ArrayList<TextClip>();
				 
				 for(TextClip clip : mTextClipList){
					if(clip!=null&&clip.getText()!=null&&clip.isEditAble()){
						ret.add(clip);
					}
				 }
			 }
			
			return ret;
		}
	}

}
