/*
 * Rewrites the adapters XML file of an ASD installation from settings held elsewhere.
 * updateASDInstallation reads host, port and login values through UpgradeProxyParameters,
 * re-encrypts the password, and writes them into the local data sources of the i3v95 adapter.
 * updatePWDataSource reads the "pw" JDBC pool from QuickRegistry and appends a PMDB data source to
 * the DBAdapter adapter. Both follow the same load, edit in memory, save sequence on one file
 * path, and both catch any exception and log it as a warning, so a caller never sees a failure.
 */
package com.sydalia.portal.installation;

import com.sydalia.shared.util.encryption.I3Encrypt;
import com.sydalia.shared.util.logger.LogService;
import com.sydalia.shared.util.logger.Logger;
import com.sydalia.shared.util.registry.QuickRegistry;
import com.sydalia.shared.util.upgrade.UpgradeProxyParameters;
import com.sydalia.shared.util.xml.XmlBuilder;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * I3 Upgrade adapters manager
 * 
 */
public class AdaptersSettingsManager {

    /**
     * Set once at class load, either to the I3_ROOT_FOLDER system property plus a trailing slash
     * or to an empty string; it must be declared before STR_ABS_ADAPTER_DATA_FILE_PATH because
     * static initializers run in textual order.
     */
    private static String I3_ROOT_FOLDER;
    static {
        String i3RootFolder = System.getProperty("I3_ROOT_FOLDER");
        if (i3RootFolder != null && !"".equals(i3RootFolder)) {
            I3_ROOT_FOLDER = i3RootFolder + "/";
        } else {
            I3_ROOT_FOLDER = "";
        }
    }
    private static final String I3_ADAPTER_NAME = "i3v95";
    private static final String DB_ADAPTER_NAME = "DBAdapter";
    private static final String DB_ADAPTER_DATA_SOURCE_NAME = "PMDB";
    
    private static final String DATA_SOURCES = "data-sources";

    private static Logger m_logger;
     static {
        m_logger = LogService.loadLogger("com.sydalia.portal.installation", null, "IN", "FP", null, null, false, null);
    }
    /**
     * With I3_ROOT_FOLDER set to /opt/i3 the path becomes
     * /opt/i3/products/gui/website/asd_conf/adapters_data/adapters.xml; without it the path is
     * relative to the working directory.
     */
    private static String STR_ABS_ADAPTER_DATA_FILE_PATH = I3_ROOT_FOLDER
            + "products/gui/website/asd_conf/adapters_data/adapters.xml";
   
    /**
     * Replaced on each updateASDInstallation call and read by setI3Adapter, so setI3Adapter must
     * only run after it has been assigned.
     */
    private static UpgradeProxyParameters m_upgradeProxyParameters;


    /**
     * updates the ASD installation adapter configuration
     */
    public static void updateASDInstallation() {
        try{
            m_upgradeProxyParameters = new UpgradeProxyParameters();
            setI3Adapter();
        } catch (Exception ex) {
            // Only logged; the file is saved as the last step, so an exception raised before
            // saving leaves the file as it was.
            m_logger.warning(ex.getMessage(), ex);
        }
    }
    /**
     * update the PW data source in addaptr xml
     */
    public static void updatePWDataSource(){
        try{
            Element adaptersXML = getAdaptersXML(STR_ABS_ADAPTER_DATA_FILE_PATH);            
            addDBAdapterDataSource(adaptersXML, DB_ADAPTER_NAME);
            saveAdaptersXML(adaptersXML, STR_ABS_ADAPTER_DATA_FILE_PATH);            
       } catch (Exception ex) {
            m_logger.warning(ex.getMessage(), ex);
        }
    }

    /**
     * update the I3v95 with the new registy params 
     * @throws Exception
     */
    private static void setI3Adapter() throws Exception 
    {
                
        // The map carries both i3Port and i3ListenerPort, but changeDataSourceParam writes only
        // the listener port, into the param whose id is i3Port; the Tomcat port entry is not read
        // there.
        Map<String, String> adaptersParams = new HashMap<String, String>();
        adaptersParams.put("i3Server", m_upgradeProxyParameters.getTomcatHost());        
        adaptersParams.put("i3Port", Integer.toString(m_upgradeProxyParameters.getTomcatPort()));        
        adaptersParams.put("i3User", m_upgradeProxyParameters.getLoginUser());        
        // The password goes into the file in the form produced by getEncryptPass, not as returned
        // by getLoginEncryptedPassword.
        adaptersParams.put("i3Password", getEncryptPass(m_upgradeProxyParameters.getLoginEncryptedPassword()));        
        adaptersParams.put("i3ListenerPort", Integer.toString(m_upgradeProxyParameters.getListenerPort()));
        
        Element adaptersXML = getAdaptersXML(STR_ABS_ADAPTER_DATA_FILE_PATH);
        changeDataSourceParam(adaptersXML, I3_ADAPTER_NAME, adaptersParams);
        saveAdaptersXML(adaptersXML, STR_ABS_ADAPTER_DATA_FILE_PATH);
    }

    
    /**
     * adds the Power worker data source to the adapter xml
     * @param adaptersXML              - adapter xml 
     * @param adapterName       - power worker adapter name 
     * @throws Exception
     */    
    private static void addDBAdapterDataSource(Element adaptersXML, String adapterName) throws Exception {
        
        // With no pw child under the pools node the method returns without touching the XML, and
        // the caller still saves the unchanged tree.
        Element regTree = QuickRegistry.getTree("/registry/connection-pools/jdbc/pools");
        if (regTree.getChild("pw") == null ) 
        {
            return;
        }
        
        regTree = QuickRegistry.getTree("/registry/connection-pools/jdbc/pools/pw");
                                        
        // Expects the adapter element and its data-sources child to exist in the file; if either
        // is missing the next calls throw a NullPointerException, which updatePWDataSource logs.
        Element dbAdapter = adaptersXML.getChild(adapterName);
        Element dbDataSources = dbAdapter.getChild(DATA_SOURCES);
                
        // A new data-source element is appended on every call, so running updatePWDataSource twice
        // leaves two PMDB entries.
        Element paramDS =  new Element("data-source");
        paramDS.setAttribute("name",DB_ADAPTER_DATA_SOURCE_NAME);
        Element param = new Element("group");
        paramDS.addContent(param);
        // URL
        param = new Element("param");
        param.setAttribute("id","connectionString");
        param.setText(regTree.getChildText("url"));        
        paramDS.addContent(param);
        
        //driver must fit the DB type
        param = new Element("param");
        param.setAttribute("id","driverName");
        String dbType = regTree.getChildText("type");
        // The driver class is looked up in the registry by database type: mssql maps to the mssql2
        // entry, oracle to the oracle entry, and any other type leaves the driverName param with
        // no text.
        if(dbType.equals("mssql")){
            param.setText(QuickRegistry.getValue("/registry/connection-pools/jdbc/drivers/mssql2"));    
        }else if(dbType.equals("oracle")){
            param.setText(QuickRegistry.getValue("/registry/connection-pools/jdbc/drivers/oracle"));
        }
        paramDS.addContent(param);
        
        // authentication type
        String use_win_authentication = "true";
        // The flag is true only when the child exists and its text is not "false": a missing child
        // gives "false", "false" gives "false", and "true" or any other text gives "true".
        if (regTree.getChild("use_win_authentication") == null ||
           (regTree.getChild("use_win_authentication") != null && "false".equals(regTree.getChildText("use_win_authentication"))))
        {
            use_win_authentication = "false";
        }
        
        // Unlike the other settings this is a separate element, not a param with an id attribute.
        param = new Element("use_win_authentication");
        param.setText(use_win_authentication); 
        paramDS.addContent(param);
        
        // user
        param = new Element("param");
        param.setAttribute("id","user");
        param.setText(regTree.getChildText("user"));        
        paramDS.addContent(param);        
        
        // password
        param = new Element("param");
        param.setAttribute("id","password");
        // Same decrypt and re-encrypt step as the i3 password in setI3Adapter.
        String newEncryptionPassword = getEncryptPass(regTree.getChildText("password")); 
        param.setText(newEncryptionPassword);        
        paramDS.addContent(param);
        
        dbDataSources.addContent(paramDS);
    }       
    
    /**
     * re-encrypts a password for internal I3 use
     */
    private static String getEncryptPass(String pass) throws Exception {
        // Decrypts the stored value with I3Encrypt and encrypts the resulting plain text again
        // with encryptI3Internal, so the same secret comes back in the internal form.
        I3Encrypt i3Encrypt = new I3Encrypt();
       
        String newEncryptionPassword = i3Encrypt.decrypt(pass);
        return i3Encrypt.encryptI3Internal(newEncryptionPassword);
    }
    
    /**
     * change params in xml
     * @param adaptersXML       - the root tag
     * @param adapterName       - adapter name
     * @param adaptersParams    - adapter param to change
     * @throws Exception
     */
    private static void changeDataSourceParam(Element adaptersXML, String adapterName,
            Map<String, String> adaptersParams) throws Exception {
        
        
        Element v95Adapter = adaptersXML.getChild(adapterName);
        Element v95DataSources = v95Adapter.getChild(DATA_SOURCES);
        List<Element> v95DataSource = v95DataSources.getChildren("data-source");
        for (Element element : v95DataSource) {
            // Only data sources whose local attribute is exactly "true" are changed; other data
            // sources, and params whose id is not one of the four checked, keep their text.
            if ("true".equals(element.getAttributeValue("local"))) {
                List<Element> params = element.getChildren("param");
                for (Element param : params) {
                    if (param.getAttribute("id").getValue().equals("i3Port")) {
                        // The i3Port param receives the listener port, not the Tomcat port.
                        param.setText(adaptersParams.get("i3ListenerPort"));
                    }
                    if (param.getAttribute("id").getValue().equals("i3Server")) {
                        param.setText(adaptersParams.get("i3Server"));
                    }
                    if (param.getAttribute("id").getValue().equals("i3Password")) {
                        param.setText(adaptersParams.get("i3Password"));
                    }
                    if (param.getAttribute("id").getValue().equals("i3User")) {
                        param.setText(adaptersParams.get("i3User"));
                    }
                }
            }
        }
    }

    /**
     * saves the adapter xml to the pats 
     * @param xmlElement       - the root tag
     * @param fileName         - the file path
     * @throws Exception
     */
    private static void saveAdaptersXML(Element xmlElement, String fileName) throws Exception {
        // A null path or element returns quietly without writing anything.
        if(fileName == null || xmlElement == null) {
            return;
        }

        // XMLOutputter with its default format writes the tree starting at the given element and
        // replaces the whole file; the finally block closes the writer even when output fails.
        XMLOutputter xmlOutput = new XMLOutputter();
        FileWriter fw = new FileWriter(fileName);
        try {
            xmlOutput.output(xmlElement, fw);
        } finally {
            fw.close();
        }
    }
    /**
     * gets the xml by file path
     * @param strPath - file path
     * @return - the xml
     * @throws Exception
     */
    private static Element getAdaptersXML(String strPath)throws Exception {
       
        // The returned root belongs to the parsed document, so edits made on it are what
        // saveAdaptersXML later writes back.
        XmlBuilder xb = new XmlBuilder(new File(strPath));
        return xb.getDocument().getRootElement();

    }


}
