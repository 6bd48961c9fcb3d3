/*
 * Trims the registry folder of extracted portlet generator files to a maximum count. Each run
 * reads the folder's children, orders them newest first by their numeric date attribute, and
 * deletes from QuickRegistry every entry past the limit, which comes from the asd-settings
 * registry value or defaults to 50.
 */
package com.sydalia.portal.scheduler;

import com.sydalia.shared.util.registry.QuickRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jdom.Element;

/**
 * A scheduled registry to delete the extraced file form past analysis 
 */
public class SchedulerRegistry implements Runnable {
	
	
	public static final String  ASDREGISTRYFOLDER          = "registry/products/gui/ASD"	;		
	public static final String  PORTLETSFILESFOLDERNAME    = "portlet_generator_files"		;
	public static final String  PORTLETSFILESFOLDER        = ASDREGISTRYFOLDER + "/" + PORTLETSFILESFOLDERNAME		;
	public static final String  MAX_NUM_OF_EXTRACTED_FILES = ASDREGISTRYFOLDER + "/asd-settings/" + "max-number-of-extracted-files"	;
	/**
	 * Overwritten by the registry value on each run that finds one, and that value then stays for
	 * later runs.
	 */
	public static int           MAXNUMBEROFPORTLETS        = 50						    							;
		
	@Override
	/**
	 * runs the scheduled job
	 */
	public void run()
	{
				
		try 
		{
			
			Element tree = QuickRegistry.getTree(PORTLETSFILESFOLDER,false);
			
			if (tree == null){
				return ;
			}

			List<Element> portletList = new ArrayList<Element>(tree.getChildren());
			
			// newest first
			Collections.sort(portletList, new Comparator<Element>() {
			    @Override
			    public int compare(Element m1, Element m2) {
			        // Dates compare as integers in descending order; if either date is missing or
			        // not a number the comparison returns -1.
			        try {
						if (Integer.valueOf(m1.getAttributeValue("date")).equals(Integer.valueOf(m2.getAttributeValue("date"))))
						{
							return 0;
						}
						else if (Integer.valueOf(m1.getAttributeValue("date")) >= Integer.valueOf(m2.getAttributeValue("date")))
						{
							return -1;							
						}
						else {
							return 1;
						}
					} catch (Exception e) {
				 		return -1;
					}
			    }
			});
			List<String> portletListDelete = new ArrayList<String>();

			String  max_number_of_extracted_files = QuickRegistry.getValue(MAX_NUM_OF_EXTRACTED_FILES);
			
			if( max_number_of_extracted_files != null)
			{
				MAXNUMBEROFPORTLETS = Integer.parseInt(max_number_of_extracted_files);
			}
			
			// Example: 53 entries with a limit of 50 delete indices 52, 51 and 50, the three
			// oldest.
			if (portletList.size() > MAXNUMBEROFPORTLETS)
			{
				//add to portletListDelete all objects after : MAXNUMBEROFPORTLETS
				for (int i = portletList.size()-1; i >= MAXNUMBEROFPORTLETS; i--) {
		            portletListDelete.add(portletList.get(i).getName());
		        }
				//delete all object in portletListDelete from registry
				for (String  name: portletListDelete)
				{
					QuickRegistry.delete(PORTLETSFILESFOLDER + "/" + name);
				}
			}
		} catch (Exception e2) 
		{				
			// Errors, including a non-numeric limit, are printed and the run ends without
			// rethrowing.
			e2.printStackTrace();
		}
	}

}
