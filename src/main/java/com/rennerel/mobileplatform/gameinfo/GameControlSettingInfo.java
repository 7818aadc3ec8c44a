/*
 * Holds one game-control layout in static fields and converts it to and from a 32-line,
 * comma-separated text form. buildBySettingFile either parses such lines or, when none are given,
 * copies the current state out of DevicePositionCache. Parsing writes every value into both this
 * class and DevicePositionCache. getParsedStr goes the other way: it first re-copies from
 * DevicePositionCache, then formats the lines in the order the parser reads them, so its output
 * can be fed back to buildBySettingFile. All settings are static, so every instance and the
 * singleton share them.
 */
package com.rennerel.mobileplatform.gameinfo;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.bluetooth.device.DevicePositionCache;
import com.rennerel.mobileplatform.bluetooth.device.RealButtonSetting;
import com.rennerel.mobileplatform.bluetooth.device.SingleCombo;
import com.rennerel.mobileplatform.bluetooth.device.VisualObject;

import java.util.Arrays;
import java.util.HashMap;

public class GameControlSettingInfo
{
   /**
    * Lazily created by getInstance. The class declares no instance fields, so this object only
    * gives callers a shared handle to the static settings.
    */
   protected static GameControlSettingInfo instance_ = null;
   
   /**
    * Creates the instance on the first call and returns the same one afterwards. It does not call
    * init, so the static maps stay null until init, buildBySettingFile or getParsedStr sets them
    * up.
    */
   public static GameControlSettingInfo getInstance()
   {
      if( instance_ == null )
      {
         instance_ = new GameControlSettingInfo();
      }
      return instance_;
   }
   
   public static float joystickScaleValue;
   
   public static float deviceScaleValue;

   public static float deviceAlpha;
   
   public static HashMap<String, VisualObject> horizontalParams = null;
   
   public static HashMap<String, VisualObject> verticalParams = null;
   
   public static HashMap<String, SingleCombo> comboButtons = null;

   public static RealButtonSetting realButtonSetting = null;
   
   /**
    * Number of lines parseToCache requires. getParsedStr always builds 32 lines, so the two must
    * agree for its output to parse back.
    */
   public static int CORRECT_LINE_NUM = 32;
   
   /**
    * Resets to defaults and replaces the maps with new ones rather than clearing them. A caller
    * still holding an earlier map keeps seeing its old contents.
    */
   public void init()
   {
      joystickScaleValue = 1f;
      deviceScaleValue = 1f;
      deviceAlpha = 1f;
      horizontalParams = new HashMap<String, VisualObject>();
      verticalParams = new HashMap<String, VisualObject>();
      comboButtons = new HashMap<String, SingleCombo>();
      realButtonSetting = new RealButtonSetting();
   }
   
   /**
    * With no lines, takes the current DevicePositionCache state. Otherwise it resets to defaults
    * and parses. A non-empty array whose length is not CORRECT_LINE_NUM therefore leaves this
    * class at init defaults and leaves DevicePositionCache untouched.
    */
   public void buildBySettingFile(String[] infoLines)
   {
      if( infoLines == null || infoLines.length < 1 )
      {
         initByFragment();
      }
      else
      {
         // init must run first because parseToCache writes into the maps and realButtonSetting
         // without null checks.
         init();
         parseToCache(infoLines);
      }
      
      LogG.d("( !!! )", "======>> buildBySettingFile");
   }
   
   /**
    * Walks the lines by index, and each index fixes what its line means. Every value goes into
    * this class and is also pushed into DevicePositionCache, built as a separate object for each
    * side. A non-numeric field throws NumberFormatException, and a line with too few fields throws
    * ArrayIndexOutOfBoundsException. Lines before the failing one stay applied on both sides.
    */
   protected void parseToCache(final String[] lines)
   {
      if( lines == null || lines.length < 1 ){return;}
      
      // Only the full layout is accepted. For example, a 31-line array returns here with nothing
      // changed.
      if( lines.length != CORRECT_LINE_NUM ){return;}
      
      String[] temp;
      for(int i=0; i<lines.length; i++)
      {
         // For example, a tag followed by seven integers splits into 8 fields. split drops
         // trailing empty fields, so a line ending in commas yields fewer fields than it shows.
         temp = lines[i].split(",");
         
         LogG.d("[ parseToCache ]", "=============>> temp.length = " + temp.length + "  (" + i + ") = " + Arrays.toString(temp));

         // check line number
         switch( i )
         {
            case 0:
               // first line
               {
                  GameControlSettingInfo.joystickScaleValue = DevicePositionCache.joystickScaleValue = Float.parseFloat(temp[0]);
                  GameControlSettingInfo.deviceScaleValue = DevicePositionCache.deviceScaleValue = Float.parseFloat(temp[1]);
                  GameControlSettingInfo.deviceAlpha = DevicePositionCache.deviceAlpha = Float.parseFloat(temp[2]);
               }
               break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
               {
                  GameControlSettingInfo.horizontalParams.put(temp[0], new VisualObject(
                        Integer.parseInt(temp[1]),
                        Integer.parseInt(temp[2]),
                        Integer.parseInt(temp[3]),
                        Integer.parseInt(temp[4]),
                        Integer.parseInt(temp[5]),
                        Integer.parseInt(temp[6]),
                        Integer.parseInt(temp[7])
                        ));
                  
                  DevicePositionCache.modifyHorizontalKValue(temp[0], new VisualObject(
                        Integer.parseInt(temp[1]),
                        Integer.parseInt(temp[2]),
                        Integer.parseInt(temp[3]),
                        Integer.parseInt(temp[4]),
                        Integer.parseInt(temp[5]),
                        Integer.parseInt(temp[6]),
                        Integer.parseInt(temp[7])
                        ));
               }
               break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
               {
                  GameControlSettingInfo.verticalParams.put(temp[0], new VisualObject(
                        Integer.parseInt(temp[1]),
                        Integer.parseInt(temp[2]),
                        Integer.parseInt(temp[3]),
                        Integer.parseInt(temp[4]),
                        Integer.parseInt(temp[5]),
                        Integer.parseInt(temp[6]),
                        Integer.parseInt(temp[7])
                        ));
                  
                  DevicePositionCache.modifyVerticalKValue(temp[0], new VisualObject(
                        Integer.parseInt(temp[1]),
                        Integer.parseInt(temp[2]),
                        Integer.parseInt(temp[3]),
                        Integer.parseInt(temp[4]),
                        Integer.parseInt(temp[5]),
                        Integer.parseInt(temp[6]),
                        Integer.parseInt(temp[7])
                        ));
               }
               break;
            case 27:
            {
               GameControlSettingInfo.comboButtons.put(DevicePositionCache.FIRST_COMBO_BUTTON, new SingleCombo(
                     temp[0],
                     temp[1],
                     temp[2],
                     temp[3],
                     temp[4],
                     temp[5]
                     ));
               
               DevicePositionCache.setSingleCombo(DevicePositionCache.FIRST_COMBO_BUTTON, new SingleCombo(
                     temp[0],
                     temp[1],
                     temp[2],
                     temp[3],
                     temp[4],
                     temp[5]
                     ));
            }
            break;
            case 28:
            {
               GameControlSettingInfo.comboButtons.put(DevicePositionCache.SECOND_COMBO_BUTTON, new SingleCombo(
                     temp[0],
                     temp[1],
                     temp[2],
                     temp[3],
                     temp[4],
                     temp[5]
                     ));
               
               DevicePositionCache.setSingleCombo(DevicePositionCache.SECOND_COMBO_BUTTON, new SingleCombo(
                     temp[0],
                     temp[1],
                     temp[2],
                     temp[3],
                     temp[4],
                     temp[5]
                     ));
            }
            break;
            case 29:
            {
               GameControlSettingInfo.comboButtons.put(DevicePositionCache.THIRD_COMBO_BUTTON, new SingleCombo(
                     temp[0],
                     temp[1],
                     temp[2],
                     temp[3],
                     temp[4],
                     temp[5]
                     ));
               
               DevicePositionCache.setSingleCombo(DevicePositionCache.THIRD_COMBO_BUTTON, new SingleCombo(
                     temp[0],
                     temp[1],
                     temp[2],
                     temp[3],
                     temp[4],
                     temp[5]
                     ));
            }
            break;
            case 30:
            {
               GameControlSettingInfo.comboButtons.put(DevicePositionCache.FORTH_COMBO_BUTTON, new SingleCombo(
                     temp[0],
                     temp[1],
                     temp[2],
                     temp[3],
                     temp[4],
                     temp[5]
                     ));
               
               DevicePositionCache.setSingleCombo(DevicePositionCache.FORTH_COMBO_BUTTON, new SingleCombo(
                     temp[0],
                     temp[1],
                     temp[2],
                     temp[3],
                     temp[4],
                     temp[5]
                     ));
            }
            break;
            case 31:
            {
               GameControlSettingInfo.realButtonSetting.setRealSetting(
                     temp[0],
                     temp[1],
                     temp[2],
                     temp[3],
                     temp[4],
                     temp[5],
                     temp[6],
                     temp[7],
                     temp[8],
                     temp[9],
                     temp[10],
                     temp[11]
                     );
               
               DevicePositionCache.realButtonSetting.setRealSetting(
                     temp[0],
                     temp[1],
                     temp[2],
                     temp[3],
                     temp[4],
                     temp[5],
                     temp[6],
                     temp[7],
                     temp[8],
                     temp[9],
                     temp[10],
                     temp[11]
                     );
            }
            default:
               break;
         }
      }
   }
   
   /**
    * Returns slot 0 as backGroundPath and slots 1 to 32 as the lines from getParsedStr, shifted by
    * one. Like getParsedStr, it first re-copies state from DevicePositionCache.
    */
   public String[] getParsedStrForSave(final String backGroundPath)
   {
      String[] temp = getParsedStr(backGroundPath);
      
      String[] returnValue = new String[34];
      
      returnValue[0] = backGroundPath;
      
      // Copies temp.length entries (32) into the result, starting at slot 1.
      System.arraycopy(temp, 0, returnValue, 1, temp.length);
      
      return returnValue;
   }
   
   /**
    * Builds the 32 lines in exactly the order parseToCache reads them. It starts with
    * initByFragment, which overwrites this class's fields, so the output reflects
    * DevicePositionCache at call time. Values that were set only in this class are lost.
    */
   public String[] getParsedStr(final String backGroundPath)
   {
      initByFragment();
      
      String[] infoLines = new String[32];
      
      // For example, values of 1, 0.8 and 0.5 give "1.0,0.8,0.5" under Java's float-to-string
      // formatting.
      infoLines[0] = joystickScaleValue+","+deviceScaleValue+","+deviceAlpha;
      
      VisualObject tmp;
      
      tmp = horizontalParams!=null? horizontalParams.get(DevicePositionCache.DEVICE_TAG_JOY):null;
      infoLines[1] = DevicePositionCache.DEVICE_TAG_JOY + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = horizontalParams!=null? horizontalParams.get(DevicePositionCache.DEVICE_TAG_A):null;
      infoLines[2] = DevicePositionCache.DEVICE_TAG_A + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = horizontalParams!=null? horizontalParams.get(DevicePositionCache.DEVICE_TAG_B):null;
      infoLines[3] = DevicePositionCache.DEVICE_TAG_B + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = horizontalParams!=null? horizontalParams.get(DevicePositionCache.DEVICE_TAG_C):null;
      infoLines[4] = DevicePositionCache.DEVICE_TAG_C + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = horizontalParams!=null? horizontalParams.get(DevicePositionCache.DEVICE_TAG_D):null;
      infoLines[5] = DevicePositionCache.DEVICE_TAG_D + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = horizontalParams!=null? horizontalParams.get(DevicePositionCache.DEVICE_TAG_E):null;
      infoLines[6] = DevicePositionCache.DEVICE_TAG_E + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = horizontalParams!=null? horizontalParams.get(DevicePositionCache.DEVICE_TAG_F):null;
      infoLines[7] = DevicePositionCache.DEVICE_TAG_F + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = horizontalParams!=null? horizontalParams.get(DevicePositionCache.DEVICE_TAG_START):null;
      infoLines[8] = DevicePositionCache.DEVICE_TAG_START + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = horizontalParams!=null? horizontalParams.get(DevicePositionCache.DEVICE_TAG_ICONSTART):null;
      infoLines[9] = DevicePositionCache.DEVICE_TAG_ICONSTART + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = horizontalParams!=null? horizontalParams.get(DevicePositionCache.DEVICE_TAG_COMBO1):null;
      infoLines[10] = DevicePositionCache.DEVICE_TAG_COMBO1 + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = horizontalParams!=null? horizontalParams.get(DevicePositionCache.DEVICE_TAG_COMBO2):null;
      infoLines[11] = DevicePositionCache.DEVICE_TAG_COMBO2 + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = horizontalParams!=null? horizontalParams.get(DevicePositionCache.DEVICE_TAG_COMBO3):null;
      infoLines[12] = DevicePositionCache.DEVICE_TAG_COMBO3 + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = horizontalParams!=null? horizontalParams.get(DevicePositionCache.DEVICE_TAG_COMBO4):null;
      infoLines[13] = DevicePositionCache.DEVICE_TAG_COMBO4 + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      
      tmp = verticalParams!=null? verticalParams.get(DevicePositionCache.DEVICE_TAG_JOY):null;
      infoLines[14] = DevicePositionCache.DEVICE_TAG_JOY + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = verticalParams!=null? verticalParams.get(DevicePositionCache.DEVICE_TAG_A):null;
      infoLines[15] = DevicePositionCache.DEVICE_TAG_A + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = verticalParams!=null? verticalParams.get(DevicePositionCache.DEVICE_TAG_B):null;
      infoLines[16] = DevicePositionCache.DEVICE_TAG_B + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = verticalParams!=null? verticalParams.get(DevicePositionCache.DEVICE_TAG_C):null;
      infoLines[17] = DevicePositionCache.DEVICE_TAG_C + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = verticalParams!=null? verticalParams.get(DevicePositionCache.DEVICE_TAG_D):null;
      infoLines[18] = DevicePositionCache.DEVICE_TAG_D + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = verticalParams!=null? verticalParams.get(DevicePositionCache.DEVICE_TAG_E):null;
      infoLines[19] = DevicePositionCache.DEVICE_TAG_E + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = verticalParams!=null? verticalParams.get(DevicePositionCache.DEVICE_TAG_F):null;
      infoLines[20] = DevicePositionCache.DEVICE_TAG_F + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = verticalParams!=null? verticalParams.get(DevicePositionCache.DEVICE_TAG_START):null;
      infoLines[21] = DevicePositionCache.DEVICE_TAG_START + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = verticalParams!=null? verticalParams.get(DevicePositionCache.DEVICE_TAG_ICONSTART):null;
      infoLines[22] = DevicePositionCache.DEVICE_TAG_ICONSTART + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = verticalParams!=null? verticalParams.get(DevicePositionCache.DEVICE_TAG_COMBO1):null;
      infoLines[23] = DevicePositionCache.DEVICE_TAG_COMBO1 + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = verticalParams!=null? verticalParams.get(DevicePositionCache.DEVICE_TAG_COMBO2):null;
      infoLines[24] = DevicePositionCache.DEVICE_TAG_COMBO2 + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = verticalParams!=null? verticalParams.get(DevicePositionCache.DEVICE_TAG_COMBO3):null;
      infoLines[25] = DevicePositionCache.DEVICE_TAG_COMBO3 + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      tmp = verticalParams!=null? verticalParams.get(DevicePositionCache.DEVICE_TAG_COMBO4):null;
      infoLines[26] = DevicePositionCache.DEVICE_TAG_COMBO4 + "," + (tmp!=null? tmp.toSetupString():VisualObject.toEmptySetupString());
      
      SingleCombo tmp2;
      
      // Unlike tag lines, combo lines carry no key, because the parser assigns the key from the
      // line position.
      tmp2 = comboButtons != null? comboButtons.get(DevicePositionCache.FIRST_COMBO_BUTTON):null;
      infoLines[27] = tmp2!=null? tmp2.toSetupString():SingleCombo.toEmptySetupString();
      tmp2 = comboButtons != null? comboButtons.get(DevicePositionCache.SECOND_COMBO_BUTTON):null;
      infoLines[28] = tmp2!=null? tmp2.toSetupString():SingleCombo.toEmptySetupString();
      tmp2 = comboButtons != null? comboButtons.get(DevicePositionCache.THIRD_COMBO_BUTTON):null;
      infoLines[29] = tmp2!=null? tmp2.toSetupString():SingleCombo.toEmptySetupString();
      tmp2 = comboButtons != null? comboButtons.get(DevicePositionCache.FORTH_COMBO_BUTTON):null;
      infoLines[30] = tmp2!=null? tmp2.toSetupString():SingleCombo.toEmptySetupString();
      
      // Unlike the maps and combos, this line has no fallback to an empty setup string.
      // initByFragment has just set realButtonSetting from DevicePositionCache.
      infoLines[31] = realButtonSetting.toSetupString();
      
      return infoLines;
   }
   
   /**
    * Resets, then replaces every field with DevicePositionCache's current values. HashMap.clone is
    * shallow: the maps are new, but their VisualObject and SingleCombo values are the same objects
    * DevicePositionCache holds. Changing one of those objects therefore shows on both sides, while
    * adding or removing keys does not.
    */
   protected void initByFragment()
   {
      init();
      
      GameControlSettingInfo.joystickScaleValue = DevicePositionCache.joystickScaleValue;
      GameControlSettingInfo.deviceScaleValue = DevicePositionCache.deviceScaleValue;
      GameControlSettingInfo.deviceAlpha = DevicePositionCache.deviceAlpha;

      // A null map in DevicePositionCache yields an empty map here, which getParsedStr then writes
      // out as empty setup strings.
      GameControlSettingInfo.horizontalParams = DevicePositionCache.horizontalParams != null? (HashMap<String, VisualObject>) (DevicePositionCache.horizontalParams.clone()):new HashMap<String, VisualObject>();
      GameControlSettingInfo.verticalParams = DevicePositionCache.verticalParams != null ? (HashMap<String, VisualObject>) DevicePositionCache.verticalParams.clone() :new HashMap<String, VisualObject>();
      GameControlSettingInfo.comboButtons = DevicePositionCache.comboButtons != null? (HashMap<String,SingleCombo>) DevicePositionCache.comboButtons.clone():new HashMap<String,SingleCombo>();
      
      // Takes the result of the cache object's own clone method, replacing the RealButtonSetting
      // that init just made.
      realButtonSetting = DevicePositionCache.realButtonSetting.clone();
   }
}
