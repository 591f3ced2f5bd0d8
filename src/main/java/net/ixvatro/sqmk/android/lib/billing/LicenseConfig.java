/*
 * Holds per-app license settings as a lazily created singleton. The constructor gathers several
 * values: the package name, a hashed device id, the id of the app's R.xml.sqmk resource, a trial
 * mode and a flag read from that resource, a signature check result and the hash of the first
 * signing certificate. It then starts a ChecksumThread on the finished object. Later getters
 * return these fields or pass values through from the AppInfo given at creation. The
 * package-visible fields valid, checked, lastCheckTime, token and productInfo are not set here.
 */
package net.ixvatro.sqmk.android.lib.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import jp.altevik.ndk.NativeBridge;
import jp.altevik.ndk.NativeLoader;
import net.ixvatro.sqmk.android.lib.url.UrlBuilder;
import net.ixvatro.sqmk.android.lib.utils.AppUtils;

public final class LicenseConfig
{
  private static LicenseConfig instance = null;
  private static String configTag = NativeBridge.decode("61A431B46A3C723D643E753F60407D417242784376446C456C4668477E4874497C4A6D4B773F9881345CD2875AF701884B5A3BDADD00083960ADB3AA0000005C");
  private static String flagTag = NativeBridge.decode("F9E427B41E3BBE4BEE592E682E78DE88CE98FEA8CEB831E693AD7FD0013199EA2606CE3F935170008DBD6DCB3DDBDDEBBDFAFE0BCC6E316B00000048");
  private static final String textA = NativeBridge.decode("417D87582CE13FEB20D52ECDA00046A2E6B436C466D006E416F5A7040715072457352744B754A765A3C757750000004A");
  private static final String textB = NativeBridge.decode("8CD4040B01B817B974BA6FBB28BC68BD75BE69BF7BC06CC145C252C351C44AC54BC6E45B4F9800000042");
  private static final String formatA = NativeBridge.decode("24C425893DB84DC85DA95078D790584C8989B4D000571A072CD73D4749275FB768077D578F8798D7ADA7BF57CCA7DDC7EDD7FDD80CA8D11C43080000004E");
  private static final String formatB = NativeBridge.decode("F88DA878F9A74691F83FB521FB51C39F6AC30CB59FE20008E5B5E6DAE7C1E88AE9E6EA9FEBC8ECE3ED98EECDEFE0F0A1F1B1F2B2F3B0F4A1F5B6F6B5FF17FA0E00000060");
  static final String keyA = NativeBridge.decode("72E632C67F2980758138823883260E7562E534F8549B1E2E7C49A49A1BDE7CBD280E000A785379377A397B377C24973D022B0000005C");
  static final String keyB = NativeBridge.decode("51A8C63B26C4309F940001B466B52AB62DB73DB82BB946BA25BB23BC28BD40BE33BF34C020C162A7FC6200000038");
  static final String keyC = NativeBridge.decode("F9A6039A518345AE5FF2DB21B71BFB0008907D9133923A93D494C095AF96CA97CA98C399A99ACC9BCD9CD09DA49ED89FCAF7D752D6E200000068");
  static final String keyD = NativeBridge.decode("F99356900829186C900374D031B00037DDE7E8C7FA880A081D382CE83A0848C85818682879B889D89C78AA68B8D8C838D8780EC8D9D80000004E");
  static final String keyE = NativeBridge.decode("C919CEA3B15CDF9926E02E01ACD7107740F0338A04000931A232CF33CD34C735D636C637DA38DA39CF3AD93B823C6DDE63DD0000004C");
  /**
   * AppInfo from the first getInstance call, the source of the app id, license type, version code
   * and session token.
   */
  AppInfo info;
  private String packageName;
  private String deviceId;
  private String hashedDeviceId;
  /**
   * Zero means the resource lookup failed, and readXmlAttributes then returns only its ""
   * defaults.
   */
  private int resourceId;
  /**
   * Taken from the value attribute of the config tag. It falls back to 0 when the attribute is
   * missing or is not an integer, and is passed to the signature check.
   */
  private int trialMode;
  private boolean flagEnabled;
  boolean valid;
  boolean checked = false;
  Context context;
  private int signatureHash;
  long lastCheckTime;
  String token;
  NativeLoader productInfo;

  private LicenseConfig(Activity activity, AppInfo appInfo)
  {
    this.info = appInfo;
    this.context = activity.getApplicationContext();
    // Sets UrlBuilder's shared authority from the app id; CookieDialogListener compares page URLs
    // against it.
    UrlBuilder.setAuthority(appInfo.getAppId());
    this.packageName = this.context.getApplicationInfo().packageName;
    this.deviceId = ((TelephonyManager)this.context.getSystemService("phone")).getDeviceId();
    try
    {
      // MD5 of the device id joined with a fixed segment. Any exception leaves an empty string.
      this.hashedDeviceId = AppUtils.md5(UrlBuilder.joinSegments(this.deviceId, UrlBuilder.encodedString02));
    } catch (Exception e) {
      this.hashedDeviceId = "";
    }
    ClassLoader classLoader = this.context.getClassLoader();
    // Starts at 0, so a missing R$xml class, a missing field or any reflection error leaves 0.
    this.resourceId = 0;
    try {
      // Looks up the app's R.xml.sqmk resource by reflection.
      Class xmlClass = classLoader.loadClass(this.packageName + ".R$xml");
      if (xmlClass != null) {
        Field field = xmlClass.getDeclaredField("sqmk");
        if (field != null)
          this.resourceId = field.getInt(xmlClass);
      }
    }
    catch (Exception e) {
      this.resourceId = 0;
    }
    this.trialMode = 0;
    Map configAttributes = readXmlAttributes(configTag, new String[] { "value" });
    try {
      if (configAttributes.containsKey("value"))
        this.trialMode = Integer.parseInt((String)configAttributes.get("value"));
    }
    catch (NumberFormatException e)
    {
      this.trialMode = 0;
    }
    Map flagAttributes = readXmlAttributes(flagTag, new String[] { "value" });
    // True only when the attribute is exactly "true". A missing attribute keeps its "" default, so
    // get never returns null here and the flag is false.
    this.flagEnabled = ((String)flagAttributes.get("value")).equals("true");
    this.valid = AppUtils.checkSignature(this.context, this.trialMode);
    this.signatureHash = 0;
    try {
      // The flag 64 is PackageManager.GET_SIGNATURES. The hash comes from the first signature
      // only, and stays 0 when there is none or the package is not found.
      Signature[] signatures = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 64).signatures;
      if (signatures.length > 0)
        this.signatureHash = signatures[0].hashCode();
    }
    catch (PackageManager.NameNotFoundException e) {
      this.signatureHash = 0;
    }
    // Started last, after every field above is assigned, with the activity handed over before
    // start.
    ChecksumThread checksumThread = new ChecksumThread(this);
    checksumThread.activity = activity;
    checksumThread.start();
  }

  /**
   * Only the first call builds the instance. Later calls ignore their activity and appInfo
   * arguments.
   */
  public static LicenseConfig getInstance(Activity activity, AppInfo appInfo)
  {
    if (instance == null) {
      instance = new LicenseConfig(activity, appInfo);
    }
    return instance;
  }

  public static String getModel()
  {
    return Build.MODEL;
  }

  public static String getVersion()
  {
    return Build.VERSION.RELEASE;
  }

  // Reads the given attributes of a tag in the app's XML resource; missing ones stay "".
  public final Map readXmlAttributes(String tagName, String... attributeNames)
  {
    // Each requested name is seeded with "", so the result always has a key for every name passed.
    HashMap result = new HashMap();
    for (int i = 0; i < attributeNames.length; i++) {
      result.put(attributeNames[i], "");
    }
    if (this.resourceId != 0) try {
        XmlResourceParser parser = this.context.getResources().getXml(this.resourceId);
        while (true) {
          int event = parser.next();
          // 2 is START_TAG, 1 is END_DOCUMENT
          switch (event) {
          case 2:
            // Only tags with the given name are read. If the tag occurs more than once, later
            // attribute values overwrite earlier ones.
            if (tagName.equals(parser.getName())) {
              int count = parser.getAttributeCount();
              for (int index = 0; index < count; index++)
                for (int n = 0; n < attributeNames.length; n++) {
                  String name = attributeNames[n];
                  if (name.equals(parser.getAttributeName(index)))
                    result.put(name, parser.getAttributeValue(index));
                }
            }break;
          default:
            // Returns at the end of the document (event 1). A parse exception falls to the catch,
            // and whatever was collected so far is returned.
            if (event == 1)
              return result;
          }
        }

    }
    catch (Exception e)
    {
    }
    return result;
  }

  public final boolean isChecked()
  {
    return this.checked;
  }

  public final boolean isValid() {
    return this.valid;
  }

  public final String getPackageName()
  {
    return this.packageName;
  }

  public final boolean isLicensed()
  {
    // Requires both the signature check result and the flag from the XML resource.
    return (this.valid) && (this.flagEnabled);
  }

  public final String getAppId()
  {
    return this.info.getAppId();
  }

  public final String getClientName()
  {
    return textA;
  }

  public final String getClientVersion()
  {
    return textB;
  }

  public final String getHashedDeviceId()
  {
    return this.hashedDeviceId;
  }

  public final String getAppKey()
  {
    return this.info.getServerUrl();
  }

  public final String getAppSecret()
  {
    return this.info.getPublicKey();
  }

  public final String getServerUrl()
  {
    return this.info.getAppSecret();
  }

  public final String getLevel()
  {
    // The AppInfo version code as a decimal string; 12, for example, becomes "12".
    return String.valueOf(this.info.getVersionCode());
  }

  public final LicenseType getLicenseType()
  {
    return this.info.getLicenseType();
  }

  public final boolean isTrial()
  {
    LicenseType licenseType = this.info.getLicenseType();
    // True for the three trial types and false for every other type.
    return (licenseType == LicenseType.TRIAL_REGULAR) || (licenseType == LicenseType.TRIAL_FREE) || (licenseType == LicenseType.TRIAL_ANYONE);
  }

  public final String getSessionId()
  {
    return this.info.getSessionToken();
  }

  public final String buildFormattedA()
  {
    return String.format(formatA, new Object[] { this.info.getServerUrl(), this.info.getPublicKey() });
  }

  public final String buildFormattedB() {
    return String.format(formatB, new Object[] { this.info.getServerUrl(), this.info.getPublicKey() });
  }

  public final long getLastCheckTime() {
    return this.lastCheckTime;
  }

  public final String getToken() {
    return this.token;
  }
}
