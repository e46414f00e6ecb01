/*
 * Builds the request that asks the camera for its current menu state, then turns the XML reply
 * into a list of settings entries for display. The caller needs `getUrl` for the request. After
 * the inherited `responseContent` is filled, the caller runs `parseResponse` and then reads the
 * result through `getInfos`. Parsing has two phases. First, each `<item>` element becomes a
 * `MenuInfo` record. Then every enabled record whose id is one of the recognised setting ids
 * becomes a `SettingsInfo` with a label, icon, type and current value. Its list of selectable
 * values comes from other item ids that share its id as a prefix.
 */
package com.fentarel.android.flyingexpert.logic.cgo4.rtsp.impl;

import android.content.Context;
import android.util.Xml;

import com.fentarel.android.cgo3p.api.util.LogX;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.entity.MenuInfo;
import com.fentarel.android.flyingexpert.entity.SettingsInfo;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.CGO4RTSPRequest;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.CGO4RTSPcommand;
import com.fentarel.android.flyingexpert.logic.cgo4.rtsp.SetType;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One instance holds the result of one parse. `infos` is overwritten only when a reply with at
 * least one item is parsed.
 */
public class GetCurrentMenuRequest extends CGO4RTSPRequest {
	/**
	 * Used to construct each `SettingsInfo` and to look up the icon drawables.
	 */
	private Context context;
	/**
	 * Stays null until a successful reply with at least one `<item>` is parsed. An error reply or
	 * an item-less reply leaves any earlier value in place.
	 */
	private List<SettingsInfo> infos=null;

	public GetCurrentMenuRequest(Context context) {
		this.context = context;
	}
	
	/**
	 * No body is built here; the call only logs the request class name, so everything the camera
	 * needs travels in the URL.
	 */
	public void createRequestBody() throws XmlPullParserException, IOException {
		LogX.i("test_send", "current request is : "+ getClass().getSimpleName());

	}

	/**
	 * Reads the inherited `responseContent` and sets the inherited `resultCode` or `errorMsg`. On
	 * success it fills `infos` from the enabled, recognised menu items.
	 */
	public void parseResponse() throws XmlPullParserException, IOException {
		LogX.i("test_receive", responseContent);

		// Created on the first `<menuinfo>` tag; each `<item>` after that appends one record in
		// document order.
		List<MenuInfo> menuInfos = null;
		MenuInfo menuInfo = null;
		int menuIndex = 0;

		// The pull parser walks the reply as a flat stream of events, so nesting is not checked.
		// Any `<item>` tag is collected, not only those under `<menuinfo>`.
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(new StringReader(responseContent));

		int evtType = xmlParser.getEventType();

		while (evtType != XmlPullParser.END_DOCUMENT) {
			switch (evtType) {
			case XmlPullParser.START_DOCUMENT:
				
				break;
			case XmlPullParser.START_TAG:
				String tag = xmlParser.getName();
				
				// The root reply element carries no data and is just skipped.
				if ("camrply".equalsIgnoreCase(tag))
					break;
				// The `<result>` tag decides success. `result` and `camrply` are compared ignoring
				// case, while `menuinfo` and `item` must match exactly.
				if ("result".equalsIgnoreCase(tag)){
					// `nextText` reads the element's text and leaves the parser on its end tag, so
					// the following `next()` moves past the result element.
					String result = xmlParser.nextText();
					if(result.equals("ok"))
						resultCode = 0;
					else{
						// Any text other than the exact lowercase "ok" is stored as the error
						// message. Parsing then stops at once, so no menu items are read and
						// `infos` is not replaced.
						errorMsg = result;
						return;
					}
					break;
				}
				
				if ("menuinfo".equals(tag)) 
					menuInfos=new ArrayList<MenuInfo>();
				
				// Each `<item>` carries its data only in attributes, so one start tag yields one
				// complete `MenuInfo`.
				if("item".equals(tag)){
					menuInfo = new MenuInfo();
					final int attrCount = xmlParser.getAttributeCount(); 
					String attrName = null;
					String attrValue = null;
					// Attributes are matched by exact name in any order. Unknown names are
					// ignored, and a missing attribute leaves that `MenuInfo` field unset.
					for(int i = 0 ; i < attrCount ;i++){
						attrName = xmlParser.getAttributeName(i) ;
						attrValue = xmlParser.getAttributeValue(i);
						if(attrName.equals("id")){
							menuInfo.setId(attrValue);
						}else if(attrName.equals("enable")){
							menuInfo.setEnable(attrValue);
						}else if(attrName.equals("value")){
							menuInfo.setValue(attrValue);
						}else if(attrName.equals("value2")){
							menuInfo.setValue2(attrValue);
						}else if(attrName.equals("option")){
							menuInfo.setOption(attrValue);
						}else if(attrName.equals("options")){
							// The plural attribute name `options` maps to the second option field,
							// distinct from `option`.
							menuInfo.setOption2(attrValue);
						}
					} 
					menuInfos.add(menuInfo);
					menuIndex++;
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}

			// Advances to the next event. The loop ends when END_DOCUMENT is reached.
			evtType = xmlParser.next();
		}
		
		// The second phase runs only when at least one item was collected, so an empty menu list
		// keeps any previous `infos`.
		if( menuInfos != null && menuInfos.size() > 0 ){
			infos = new ArrayList<SettingsInfo>();
			SettingsInfo settingsInfo = null;
			List<MenuInfo> tempInfos = menuInfos;
			for(MenuInfo info : tempInfos){
				// Only items whose `enable` attribute is exactly "yes" become settings. Ids that
				// match no branch below, and the suffixed value items themselves, are passed over.
				if(info.getEnable().equals("yes")){
					if(info.getId().equals("menu_item_id_afmode")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("AF Mode");
						settingsInfo.setCurrentValue(info.getValue());
						// The supported values are the suffixes of other enabled item ids that
						// start with this one. For example, an enabled item
						// "menu_item_id_afmode_abc" adds "abc" to the AF Mode list.
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_afmode));
						settingsInfo.setType(SetType.AF_MODE);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_ph_sty")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Photo Style");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_photo_style));
						settingsInfo.setType(SetType.COLOR_MODE);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_flash")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Flash Mode");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_flash_mode));
						settingsInfo.setType(SetType.FLASH_MODE);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_asprat")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Aspectratio");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_aspect));
						settingsInfo.setType(SetType.ASPECTRATIO);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_pctsiz")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Pictsize");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_picture_size));
						settingsInfo.setType(SetType.PICTSIZE);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_quality")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Photo Quality");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_photo_quality));
						settingsInfo.setType(SetType.PHOTO_QUALITY);
						infos.add(settingsInfo);
							
					}else if(info.getId().equals("menu_item_id_focusmode")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Focus Mode");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_focus_mode));
						settingsInfo.setType(SetType.FOCUS_MODE);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_lightmet")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Lightmet");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_lightmet));
						settingsInfo.setType(SetType.LIGHTMET);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_macro")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Macro Mode");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setType(SetType.MACRO_MODE);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_videoformat")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Video Format");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_video_format));
						settingsInfo.setType(SetType.VIDEO_FORMAT);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_v_quality")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Video Quality");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_video_quality));
						settingsInfo.setType(SetType.VIDEO_QUALITY);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_rec_mode")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Remote Rec Mode");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_remote_rec_mode));
						settingsInfo.setType(SetType.REMOTE_REC_MODE);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_creative_movie")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Creative Movie");
						// This entry, and the Burst Speed, Self Timer and Auto Bracket entries,
						// take their current value from `value2` rather than `value`.
						settingsInfo.setCurrentValue(info.getValue2());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_create_movie));
						settingsInfo.setType(SetType.CREATIVE_MOVIE);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_system_frequency")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("System Frequency");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_system_frequency));
						settingsInfo.setType(SetType.SYSTEM_FREQUENCY);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_ois")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("OIS");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_ois));
						settingsInfo.setType(SetType.OIS);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_mic_level")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Mic Level");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_mic_level));
						settingsInfo.setType(SetType.MIC_LEVEL);
						infos.add(settingsInfo);
					}else if(info.getId().equals("menu_item_id_exposure2")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Exposure Value");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_exposure));
						settingsInfo.setType(SetType.EXPOSURE);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_sensitivity")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("ISO Value");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_iso));
						settingsInfo.setType(SetType.ISO);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_whitebalance")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("White Balance");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_white_balance));
						settingsInfo.setType(SetType.WHITE_BALANCE);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_drive_mode")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Drive Mode");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_drive_mode));
						settingsInfo.setType(SetType.DRIVE_MODE);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_burst")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Burst Speed");
						settingsInfo.setCurrentValue(info.getValue2());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_burst_speed));
						settingsInfo.setType(SetType.BURST_SPEED);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_selftimer")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Slef Timer");
						settingsInfo.setCurrentValue(info.getValue2());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_selftimer));
						settingsInfo.setType(SetType.SELF_TIMER);
						infos.add(settingsInfo);
						
					}else if(info.getId().equals("menu_item_id_autobracket")){
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Auto Bracket");
						settingsInfo.setCurrentValue(info.getValue2());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos,info.getId()));
						settingsInfo.setDrawable(context.getResources().getDrawable(R.drawable.cgo4_autobracket));
						settingsInfo.setType(SetType.AUTO_BRACKET);
						infos.add(settingsInfo);
						
					} else if (info.getId().equals("menu_item_id_color_temperature")) {
						settingsInfo = new SettingsInfo(context);
						settingsInfo.setMenuName("Color Temperature");
						settingsInfo.setCurrentValue(info.getValue());
						settingsInfo.setSupportValue(getItemValue(0, tempInfos, info.getId()));
						settingsInfo.setType(SetType.COLOR_TEMPERATURE);
						infos.add(settingsInfo);

					} else if (info.getId().equals("menu_item_id_f_and_ss")) {

					}
				}
			}
		}
	}
	
	/**
	 * Scans the whole list and returns the id suffixes of every enabled item whose id contains
	 * `defStr`, in list order. It returns null for a null or empty list and an empty list when
	 * nothing matches. The item whose id equals `defStr` itself gives an empty suffix and is left
	 * out. The `cursor` argument is only counted locally and does not affect the result.
	 */
	public List<String> getItemValue(int cursor, List<MenuInfo> list,String defStr){
		List<String> listString=null;
		if (list != null && list.size() != 0){
			listString=new ArrayList<String>();
			for (MenuInfo info : list) {
				// The match uses `contains`, not `startsWith`, so any id holding `defStr` anywhere
				// is considered.
				if (info.getId().contains(defStr) && info.getEnable().equals("yes")) {
					// Once the "menu_item_id_exposure2" item is reached, the filter widens to the
					// shorter prefix for that item and every later one. The exposure2 item itself
					// yields nothing: its id has 22 characters, "menu_item_id_exposure_" is also
					// 22, so the substring is empty. Suffixed exposure items count only if they
					// come after it in the list.
					if (info.getId().equals("menu_item_id_exposure2")) {
						defStr = "menu_item_id_exposure";
					}
					String temp=getSubString(info.getId(), defStr);
					// Empty suffixes, from the base item or a prefix-length id, are not added.
					if (!temp.equals("")) {
						listString.add(temp);
					}
					cursor++;
				}
			}
		}
		return listString;
	}
	/**
	 * Strips the prefix `defStr` plus an underscore from `orginStr` and returns the rest. For
	 * example, "menu_item_id_flash_abc" with "menu_item_id_flash" becomes "abc". When the two
	 * strings are equal it returns an empty string. The caller only passes ids that contain
	 * `defStr`, so the prefix length fits within the id.
	 */
	public String getSubString(String orginStr,String defStr){
		String temp=null;
		String unit="";
		// For mic level no underscore is removed and "dB" is appended. For example,
		// "menu_item_id_mic_level" followed by "x" gives "xdB".
		if (defStr.equals("menu_item_id_mic_level")) {
			temp=defStr;
			unit="dB";
		}else {
			temp=defStr+"_";
		}

		// The equality test runs before `substring`, so an id equal to `defStr` returns an empty
		// string directly.
		return orginStr.equals(defStr)?"":orginStr.substring(temp.length())+unit;
	}

	/**
	 * Returns null if no reply with items has been parsed yet. It hands back the same list
	 * instance the parser filled.
	 */
	public List<SettingsInfo> getInfos(){
		return infos;
	}
	
	@Override
	public String getUrl() {
		// The mode parameter is the command string of GET_CURRENT_MENU. The reply to this URL is
		// what `parseResponse` reads from `responseContent`.
		return "http://192.168.54.1/cam.cgi?mode=" + CGO4RTSPcommand.GET_CURRENT_MENU.cmd();
	}

}
