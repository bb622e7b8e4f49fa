package com.mt.UC.LicenseValidation;

import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.Platform;
import com.mt.genx.util.net.IFConfigReader;
import com.mt.genx.util.net.NetInterface;
import com.mt.genx.util.net.SUSEIFConfigReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Manages the local feature license key.
 * Ensures the correct and current feature license is installed and validated. 
 * Provides client with a list of installed/enabled features
 */
public class FeatureKeyManager {
	
	// add new Feature IDs here
    public static int FEATUREID_AUTO_PRESET_CONFIG = 1;
    public static int FEATUREID_SPECIAL_ORDERS = 2;
    public static int FEATUREID_PROMO_LABELS = 3;
    public static int FEATUREID_SMARTLABEL_GUI = 5;
    public static int FEATUREID_REMOTE_SETUP = 6;
    
    
    /**
     * Both constructors leave this non-null, and the methods below call it without a null check;
     * clearLicense replaces it with an empty key rather than null.
     */
    private FeatureKey curFeatureKey;
    private Map featureTranslations;
    private Vector macAddresses = null;
    private String primaryMACString = null;
    
    private String enterpriseString = null;

    
    /**
     * Constructor: initializes key variables.
     * 
     * @param curKey previously installed license key
     * @param dateInstalled initial date license installed
     * @param xlations feature code translations
     */
    public FeatureKeyManager(String curKey, Date dateInstalled, Map xlations) {
        // The translations, MAC addresses and enterprise string must all be loaded before a
        // FeatureKey is built, because the key is checked against them.
        createDefaultTranslations();
        
        parseAndLoadMacAddress();
        loadEnterpriseString();
        
        curFeatureKey = null;
        // A key bound to the enterprise string is tried first. If that fails, the MAC-bound form
        // is tried, and if that fails too the stored key is dropped, so a bad key never makes this
        // constructor throw.
        if(enterpriseString != null) {
            try {
                curFeatureKey = new FeatureKey(curKey,dateInstalled,enterpriseString);
            } catch (FeatureKey.FeatureKeyInvalid fki) {
                curFeatureKey = null;
            }
        }
        
        if(curFeatureKey == null) {
            try {
                curFeatureKey = new FeatureKey(curKey,dateInstalled,macAddresses);
            } catch (FeatureKey.FeatureKeyInvalid fki) {
                // looks like bad feature key - drop the install of key
                curFeatureKey = new FeatureKey();
            }
        }
        
    }
    
    /**
     * Constructor initialize (used to create and initialize when license does not exist)
     */
    public FeatureKeyManager() {
        createDefaultTranslations();
        // The MAC list starts empty and primaryMACString stays null until getPrimaryMacArray
        // triggers a load.
        macAddresses = new Vector();
        curFeatureKey = new FeatureKey();
    }

    /**
     * Returns null after the no-argument constructor until a MAC load has run.
     */
    public String getPrimaryMAC(){return primaryMACString;};    
    /**
     * Get currently running license
     * 
     * @return installed license
     */
    public String getCurrentKey() {
        return curFeatureKey.getLicenseString();
    }
    
    /**
	 * Obtains the license expiration date of the requested feature
	 * 
	 * @param featureID Requested Feature 
	 * 
	 * @return Expiration date
	 */
    public Date getExpiration(int featureID) {
    	// An unknown featureID passes -1 as the bit position.
    	return curFeatureKey.getFeatureExpirationDate(getFeature_Bit(featureID));
    }
    
    /**
     * Return a MAC in an array of ints
     * 
     * @return a MAC address
     */
    public int[] getPrimaryMacArray() {
        int[] localMAC;
        boolean found = false;
        // Reloads only when no address is held yet; a reload always replaces the whole list.
        if(this.macAddresses != null ) {
            if(this.macAddresses.size() > 0) {
                found = true;
            }
        }
        if(!found) {
            parseAndLoadMacAddress();
        }
        // Throws ArrayIndexOutOfBoundsException if the reload still added no address, for example
        // on Linux with no interfaces.
        localMAC =(int[])(int[])macAddresses.get(0);
        return localMAC;
    }
    
    /**
     * Uses the same order as the constructor, enterprise string first and then MACs. Only a
     * failure of the MAC-bound attempt reaches the caller. The install date is always now.
     */
    public FeatureKey validateKey(String key) throws FeatureKey.FeatureKeyInvalid {
    
        FeatureKey validatedKey = null;
        
        if(enterpriseString != null) {
            try {
                validatedKey = new FeatureKey(key,new Date(),enterpriseString);
            } catch (FeatureKey.FeatureKeyInvalid fki) {
                validatedKey = null;
            }
        }
    
        if(validatedKey != null) return validatedKey;
        
        return new FeatureKey(key, new Date(), macAddresses);    
    }
    
    /**
     * Set current license (if it is a different as the currently stored 1)
     * 
     * @param newLicense The latest installed license
     */
    public void setCurLicense(FeatureKey newLicense) {
        // A license with the same string keeps the existing object, including its install date; a
        // null argument throws NullPointerException.
        String newStr = newLicense.getLicenseString();
        
        if(!curFeatureKey.getLicenseString().equals(newStr)) {
            curFeatureKey = newLicense;
        }
    }
    
    public void clearLicense() {
        curFeatureKey = new FeatureKey();
    }
    
    /**
     * Check if a feature is defined in current feature key
     * 
     * @param featureID feature to check
     * @return true if feature is enabled
     */
    public boolean isFeatureEnabled(int featureID) {
        
        // is this condition true?
        boolean enabled = false;
        
        // is the featureTranslation valid?
        Map featureXlate = null;
        
        // Is this an always enabled feature?
        if (featureIsAlwaysOn(featureID)){
            // An always-on feature leaves featureXlate null, so the bit and expiry checks are
            // skipped and it is enabled even without a key bit.
            enabled = true;
        }
        
        // get the translation for the current input
        else {
            featureXlate = getFeatureTranslation(featureID);
        }
        
        // check if key bit is set
        if(featureXlate != null){
        
            int bitPosition = ((Integer)featureXlate.get("bitPosition")).intValue();
            
            if(curFeatureKey.isFeatureBitSet(bitPosition)) {
                
                // is the feature expired?
                Date today = new Date();
                Date expiry = curFeatureKey.getFeatureExpirationDate(bitPosition);
                
                // A set bit with no expiry date never expires; otherwise expiry must be strictly
                // after now.
                if(expiry == null) {
                    enabled = true;     // there are no expiration date (yet)
                }
                else if(expiry.after(today)) {
                    enabled = true;
                }
            }
        }
        
        return enabled;
    }
    
    /**
     * Get Vector of enabled features
     * 
     * @return a vector of features names (strings)
     */
    public Vector getEnabledFeature_Aliases() {
        return getEnabledFeature_Aliases(curFeatureKey);
    }
    
    /**
     * Get Vector of enabled features
     * 
     * @return a vector of features names (strings)
     */
    public Vector getEnabledFeature_Aliases(FeatureKey fk) {
        // Order follows HashMap iteration, not feature ID. A "*" prefix marks a feature that has
        // an expiry date; the date is not compared with today here, so an expired feature is still
        // listed.
        Vector featureV = new Vector();
        
        Iterator iter = featureTranslations.values().iterator();
        while (iter.hasNext()){
            Map featureM = (Map) iter.next();
            String featureName = (String)featureM.get("fullName");
            String featureAlias = (String)featureM.get("alias");
            int featureBit = ((Integer)featureM.get("bitPosition")).intValue();
            int featureID = ((Integer)featureM.get("id")).intValue();
            if (fk.isFeatureBitSet(featureBit) || featureIsAlwaysOn(featureID)){
                Date expire = fk.getFeatureExpirationDate(featureBit);
                if(expire != null) {
                    featureAlias = "*" + featureAlias;
                }
                featureV.add(featureAlias);
            }
        }
        return featureV;
    }
    
    /**
     * Get Array of the IDs of all known features
     * 
     * @return an int array of feature IDs
     */
    public int[] getFeatureIDs() {
        // IDs come out in HashMap iteration order.
        int numFeatures = featureTranslations.size();
        int[] ids = new int[numFeatures];
        int feature = 0;
        Iterator iter = featureTranslations.values().iterator();
        while (iter.hasNext()){
            Map featureM = (Map) iter.next();
            int featureID = ((Integer)featureM.get("id")).intValue();
            ids[feature++] = featureID;
        }
        return ids;
    }
    
    public String getFeature_Alias(int fid) {
        Iterator iter = featureTranslations.values().iterator();
        while (iter.hasNext()){
            Map featureM = (Map) iter.next();
            int featureID = ((Integer)featureM.get("id")).intValue();
            if (fid == featureID){
                return (String)featureM.get("alias");
            }
        }
        
        // An unknown feature ID gives an empty alias.
        return "";
    }

    public int getFeature_Bit(int fid) {
        Iterator iter = featureTranslations.values().iterator();
        while (iter.hasNext()){
            Map featureM = (Map) iter.next();
            int featureID;
            featureID = ((Integer)featureM.get("id")).intValue();
            if (fid == featureID){
                return ((Integer)featureM.get("bitPosition")).intValue();
            }
        }
        
        // An unknown feature ID gives -1.
        return -1;
    }
 
    /**
     * Check if a feature is always enabled, regardless of the license
     * 
     * @param featureID feature to check
     * @return true if no license is needed to enable feature
     */
    private boolean featureIsAlwaysOn(int featureID){
        if (featureID == FEATUREID_AUTO_PRESET_CONFIG){
            return true;
        }
        else
            return false;
    }
    
    /**
     * Look up the translation entry for a feature
     * 
     * @param featureID feature to check
     * @return Map entry for given feature (null if featureID is invalid) 
     */
    private Map getFeatureTranslation(int featureID) {
        // Keys are Integer feature IDs, as stored by mapEntry.
        Integer key = new Integer(featureID);
        if(featureTranslations.containsKey(key)) {
            return (Map)featureTranslations.get(key);
        }
        else {
            return null;
        }
    }
    
    private void loadEnterpriseString() {
        // Null when the property is unset; then only MAC-bound keys can validate.
        enterpriseString = 
            System.getProperties().getProperty("Enterprise.Text");
    }
    
    private boolean parseAndLoadMacAddress() {
            // Returns true only when SetupFactory supplied the MAC; the Windows and Linux branches
            // return false even when they find addresses. Any other OS throws RuntimeException.
            macAddresses = new Vector();

            primaryMACString = SetupFactory.getInstance().getPrimaryMAC();
            if ( !( primaryMACString != null ) ) {
                if ( Platform.isWindows() ) {
                    // Both the batch file and ipCfg.txt are written to the root of C:, so that
                    // location must be writable.
                    final String getMac_CMD = "C:\\getMAC.bat";
                    final String getMac_content = "%WINDIR%\\SYSTEM32\\ipconfig.exe /ALL >c:\\ipCfg.txt";
                    final String nullMacAddress = "00-00-00-00-00-00";
                    try{
                        File mac_f = new File(getMac_CMD);
                        FileWriter fw = new FileWriter(mac_f);
                        BufferedWriter out = new BufferedWriter(fw);
                        out.write(getMac_content);
                        out.close();
                        fw.close();
                    
                        Process p = Runtime.getRuntime().exec(getMac_CMD);
                        // Waits so that ipCfg.txt is complete before it is read.
                        p.waitFor();
                    }catch (Exception exp){
                        exp.printStackTrace();
                        // nullMacAddress is added so the list is not left empty after a failure.
                        addMACAddress(nullMacAddress);
                        return (false);
                    }
                        
                    try{
                        File mac_file = new File("c:\\ipCfg.txt");
                        FileReader fr = new FileReader(mac_file);
                        BufferedReader in = new BufferedReader(fr);
                    
                        String line;
                        while((line=in.readLine()) != null){        
                            // line should contain a mac address
                            // look for common MAC address indicator words
                            int idxOfMac = line.indexOf("Physical Address");
                            if(idxOfMac == -1) continue; 
                            int idxOfColon = line.indexOf(":",idxOfMac);
                            if(idxOfColon == -1) continue;
                            idxOfColon += 1;
                            // Takes 18 characters after the colon: a space plus a 17-character
                            // address, which addMACAddress trims. For example "
                            // AA-BB-CC-DD-EE-FF". A shorter line throws, and the catch below adds
                            // nullMacAddress.
                            final String macAddr = line.substring(idxOfColon, idxOfColon + 17 + 1);
                            int idxOfId = line.indexOf("Intel");
                            // The first address becomes primary unless a later matching line also
                            // contains "Intel"; the last such line wins. Every address is added,
                            // in output order.
                            if(primaryMACString == null )
                                primaryMACString = macAddr;
                            if (idxOfId != -1){
                                primaryMACString = macAddr;
                            }
                            addMACAddress(macAddr);
                        }
                        in.close();
                        mac_file.delete();
                        return (false);
                    }catch (Exception exp){
                        exp.printStackTrace();
                        addMACAddress(nullMacAddress);
                        return (false);
                    }
                } else if ( Platform.isLinux() ) {
                    boolean macFound = false;
                    try{
                        // Only the first interface is used. With no interfaces the list stays
                        // empty and primaryMACString stays null.
                        IFConfigReader reader = new SUSEIFConfigReader();
                        Collection<NetInterface> interfaces = reader.getInterfaces();
                        for (Iterator<NetInterface> i = interfaces.iterator(); i.hasNext();) {
                            NetInterface eth = (NetInterface) i.next();
                            primaryMACString = eth.getHardwareAddress();
                            addMACAddress( primaryMACString );
                            break;// use first one
                        }
                    }
                    catch(Exception e) {
                    e.printStackTrace();
                    }
                        return ( macFound );  
                } else {
                    throw new RuntimeException( "Could not determine operating system." );
                }
        } else {
            addMACAddress( primaryMACString );
            return true;
        }
    }

    // utility method to parse MAC and create number
    private void addMACAddress(final String macAddr) {
        // Expects pairs of hex digits every three characters. For example "0A-1B-2C-3D-4E-5F"
        // gives {10,27,44,61,78,95}. More than six pairs or an odd-length tail throws, and a
        // non-hex pair becomes 0.
        int[] macAddress = new int[6];

        String localMac = macAddr.trim();
        int cnt = 0;
        for(int i=0; i < localMac.length(); i += 3) {
            macAddress[cnt++] = hexToAscii( localMac.substring(i,i+2) );
        }
        macAddresses.add(macAddress);
    }

    // Convert hex digits to byte
    private static int hexToAscii(String hexString) {
        // error checking
        if ((hexString == null) || (hexString.length() <= 0)) return 0;
        
        int answer = 0x00;

        try {
            // Returns the numeric value of the hex pair, for example "3F" gives 63. Null, empty or
            // unparseable input gives 0.
            answer = Integer.parseInt(hexString, 16);
        } catch (NumberFormatException nfe) {
            return 0;
        }
        
        return answer;
    }
    
    /**
     * Builds the default feature translation table
     */
    private void createDefaultTranslations() {
        
        // Special Orders and Promotional Labeling share bit 4, so one key bit enables both and
        // gives them the same expiry. A repeated feature ID would overwrite the earlier entry.
        featureTranslations = new HashMap();
        
        // feature entries
        mapEntry( FEATUREID_AUTO_PRESET_CONFIG,"Auto Preset Config","AutoPreset", 3);
        mapEntry( FEATUREID_SPECIAL_ORDERS,"Special Orders","SpecialOrder", 4);
        mapEntry( FEATUREID_PROMO_LABELS,"Promotional Labeling","PromoLabels", 4);
        mapEntry( FEATUREID_SMARTLABEL_GUI,"Smart Label GUI Interface","SmartLabel",6);
        mapEntry( FEATUREID_REMOTE_SETUP,"Remote Setup","RemoteSetup",7);        
 
        // add future mappings here
    }
    
    /**
     * internal method to make future updates painless
     * 
     * @param intFid The Feature ID
     * @param name Feature Full Name
     * @param alias Feature Alias
     * @param bit Bit in 64-bit Feature Mask ( starts at 0: CAUTION MASK variable in FeatureKey class siuld be updated too)
     */
    private void mapEntry(int intFid, String name, String alias, int bit){
        // The key names "fullName", "alias", "bitPosition" and "id" must match the lookups above.
        HashMap entry = new HashMap();
        Integer fid = new Integer(intFid);
        entry.put("fullName",name);
        entry.put("alias",alias);
        entry.put("bitPosition",new Integer(bit));
        entry.put("id",fid);
        HashMap hm = (HashMap)featureTranslations;
        hm.put(fid, entry);
    }
}
