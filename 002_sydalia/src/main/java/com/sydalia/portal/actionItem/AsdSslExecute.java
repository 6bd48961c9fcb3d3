/*
 * Exports a certificate from a keystore with the JDK keytool, then imports it into the JRE cacerts
 * store, and reports progress and failure on standard output as "+PROGRESS" and "+FAIL-RESOURCE"
 * lines. main checks that at least two arguments are given and builds AsdSslParameters from them,
 * which resolves every file path. It then runs exportCertificate and importCertificate in that
 * order and exits with 0 only when both keytool runs return 0. Each step builds a command string
 * for the log and a separate argument array that is actually executed, both from the same
 * parameters.
 */
package com.sydalia.portal.actionItem;

import com.sydalia.shared.util.logger.LogService;
import com.sydalia.shared.util.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class AsdSslExecute 
{
	
	private static final String SEPERATOR = File.separator;
	/**
	 * Resource codes printed after "+" on a failure line; the catch in main reuses the export code
	 * for any exception.
	 */
	private static final String RESOURCE_FAILED_EXPORT = "7540";
	private static final String RESOURCE_FAILED_IMPORT = "7542";
	
	private static Logger m_logger = LogService.loadLogger("com.sydalia.portal.actionItem",null,"IN","FP",null,null,false,null);
	
	
	public static void main(String[] args)
	{
		try
		{
			System.out.println("+PROGRESS\n+50 100");
			verifyArguments(args);
			// Building the parameters throws FileNotFoundException when a keystore file is
			// missing, and that lands in the catch below.
			AsdSslParameters params = parseArgs(args);
			if (exportCertificate(params))
			{
				System.out.println("+PROGRESS\n+75 100");
			}
			else
			{
				System.out.println("+FAIL-RESOURCE\n+"+RESOURCE_FAILED_EXPORT+":Failed certificate export");
				System.exit(1);
			}
			// Import is reached only after a successful export, because a failed export exits the
			// JVM above; it reads the certificate file that the export just wrote.
			if (importCertificate(params))
			{ 
				 System.out.println("+PROGRESS\n+100 100");  
				 System.exit(0);
			}
			else
			{
				System.out.println("+FAIL-RESOURCE\n+"+RESOURCE_FAILED_IMPORT+":Failed certificate import");		
				System.exit(1);
			}
			
		}
		catch (Exception e)
		{
			// Every exception, whether from too few arguments, a missing keystore or elsewhere, is
			// reported with the export code and exit status 1.
			System.out.println("+FAIL-RESOURCE\n+"+RESOURCE_FAILED_EXPORT+":Failed certificate export");
			m_logger.warning("-1", "Failed to configure ASD to work with SSL:"+e.getMessage(),new String[0]);
			System.exit(1);
		}
	
	}

	/**
	 * Runs keytool -import of the exported certificate into the JRE keystore and returns true only
	 * when keytool exits with 0; IO or interrupt failures are logged and yield false.
	 */
	private static boolean importCertificate(AsdSslParameters params)
	{
		String cmd = getImportCommand(params); 
		// Hide the store password in the log
		String loggedCmd = cmd.replace("-storepass "+params.getPassword()+" ", "-storepass **** ");
		m_logger.info("-1", "Param [Import Command] is:["+loggedCmd+"]",new String[0]);
		Runtime rt = Runtime.getRuntime();
		BufferedWriter out = null;
		BufferedReader input = null;
		try
		{
			// The array form is what runs; cmd above is only used for the log line.
			Process keytool = rt.exec(getImportCommandArgs(params));
			out = new BufferedWriter(new OutputStreamWriter(keytool.getOutputStream()));
			// Answers keytool's trust prompt with yes so the import does not wait for input.
			out.write("y\n");
			out.flush();
			
			input = new BufferedReader ( new InputStreamReader(keytool.getInputStream()));
			String line = null;
			// Standard output is drained to end of stream before waitFor, so keytool cannot block
			// on a full output pipe.
			while ((line = input.readLine()) != null) 
			{
				m_logger.info("-1", "Import output:"+line,new String[0]);
			}
			
			// Wait for the exe to finish
			keytool.waitFor();
			int exitValue = keytool.exitValue();
			m_logger.info("-1", "Import Command returned value is[:"+exitValue+"]",new String[0]);
			
			if (exitValue != 0)
			{
				return false;
			}
			return true;
			
		}
		catch(IOException e)
		{
			m_logger.warning("-1", "Import command error:"+e.getMessage(),new String[0]);
			return false;
		}
		catch(InterruptedException e)
		{
			m_logger.warning("-1", "Import command error:"+e.getMessage(),new String[0]);
			return false;
		}	
		finally
		{
			if (out != null)
			{
				try 
				{
					out.close();
				} 
				catch (IOException e) 
				{
					m_logger.warning("-1", "Import command error:"+e.getMessage(),new String[0]);		
				}
			}
			if (input != null)
			{
				try 
				{
					input.close();
				} 
				catch (IOException e) 
				{
					m_logger.warning("-1", "Import Command error:"+e.getMessage(),new String[0]);
				}
			}
		}
	}

	
	
	/**
	 * Builds the export command as one space-separated string for logging only;
	 * getExportCommandArgs carries the same options as an array for exec.
	 */
	private static String getExportCommand(AsdSslParameters params)
	{
		StringBuilder cmd = new StringBuilder();
		cmd.append(params.getI3RootFolder());
		cmd.append("java"+SEPERATOR);
		cmd.append("JRE"+SEPERATOR);
		cmd.append("bin"+SEPERATOR);
		cmd.append("keytool ");
		
		cmd.append("-export ");
		cmd.append("-alias "+params.getAlias()+" ");
		cmd.append("-file "+params.getCertFile()+" ");
		cmd.append("-keystore "+ params.getKeystore()+" ");
		
		return cmd.toString();	
	}
	
	/**
	 * Runs keytool -export to write the alias's certificate from the website keystore to the cert
	 * file; returns true only on exit value 0.
	 */
	private static boolean exportCertificate(AsdSslParameters params)
	{
		String cmd = getExportCommand(params); 
		
		m_logger.info("-1", "Param [Export Command] is:["+cmd+"]",new String[0]);
		
		Runtime rt = Runtime.getRuntime();
		
		BufferedWriter out = null;
		BufferedReader input = null; 
		try
		{
			Process keytool = rt.exec(getExportCommandArgs(params));
			out = new BufferedWriter(new OutputStreamWriter(keytool.getOutputStream()));
			// No -storepass is passed to the export, so the password is written to keytool's
			// prompt on standard input.
			out.write(params.getPassword()+"\n");
			out.flush();
			
			input = new BufferedReader ( new InputStreamReader(keytool.getInputStream()));
			String line = null;
			while ((line = input.readLine()) != null) 
			{
				m_logger.info("-1", "Export output:"+line,new String[0]);
			}
			
			
			// Wait for export to finish
			keytool.waitFor();
			
			int exitValue = keytool.exitValue();
			m_logger.info("-1", "Export Command returned value is[:"+exitValue+"]",new String[0]);
			
			if (exitValue != 0)
			{
				return false;
			}
			return true;
			
		}
		catch(IOException e)
		{
			m_logger.warning("-1", "Export Command error:"+e.getMessage(),new String[0]);
			return false;
		}
		catch(InterruptedException e)
		{
			m_logger.warning("-1", "Export Command error:"+e.getMessage(),new String[0]);
			return false;
		}	
		finally
		{
			if (out != null)
			{
				try 
				{
					out.close();
				} 
				catch (IOException e) 
				{
					
				}
			}
			if (input != null)
			{
				try 
				{
					input.close();
				} 
				catch (IOException e) 
				{
					m_logger.warning("-1", "Export Command error:"+e.getMessage(),new String[0]);
				}
			}
		}
		
	}
		
	
	
	/**
	 * Unlike the export string, this one includes the password, which importCertificate masks
	 * before logging; that replace matches only because the password is followed by a space here.
	 */
	private static String getImportCommand(AsdSslParameters params) 
	{
		StringBuilder cmd = new StringBuilder();
		
		cmd.append(params.getI3RootFolder());
		cmd.append("java"+SEPERATOR);
		cmd.append("JRE"+SEPERATOR);
		cmd.append("bin"+SEPERATOR);
		cmd.append("keytool ");
		
		cmd.append("-import ");
		cmd.append("-file "+params.getCertFile()+" ");
		cmd.append("-alias "+params.getAlias()+" ");
		cmd.append("-storepass "+params.getPassword()+" ");
		cmd.append("-keystore "+ params.getJavaKeystore());
		
		return cmd.toString();
	}

	/**
	 * The root folder either ends with a separator or is empty, so with no root the relative path
	 * java/JRE/bin/keytool is used.
	 */
	private static String getKeytoolPath(AsdSslParameters params)
	{
		return params.getI3RootFolder()+"java"+SEPERATOR+"JRE"+SEPERATOR+"bin"+SEPERATOR+"keytool";
	}

	private static String[] getExportCommandArgs(AsdSslParameters params)
	{
		return new String[] { getKeytoolPath(params), "-export",
				"-alias", params.getAlias(),
				"-file", params.getCertFile(),
				"-keystore", params.getKeystore() };
	}

	private static String[] getImportCommandArgs(AsdSslParameters params)
	{
		return new String[] { getKeytoolPath(params), "-import",
				"-file", params.getCertFile(),
				"-alias", params.getAlias(),
				"-storepass", params.getPassword(),
				"-keystore", params.getJavaKeystore() };
	}

	
	
	/**
	 * First argument is the alias and second the password; extra arguments are ignored.
	 * verifyArguments must run first or args[1] can throw.
	 */
	private static AsdSslParameters parseArgs(String[] args) throws IllegalArgumentException, FileNotFoundException 
	{
		String alias = args[0];
		String password = args[1];
 
		return new AsdSslParameters(alias,password);
		
	}
	
	private static void verifyArguments(String[] args) throws IllegalArgumentException 
	{
		if (args.length < 2)
		{
			throw new IllegalArgumentException("Missing parameters.");
		}
		m_logger.info("-1", "Given arguments are legal.",new String[0]);
	}
	
}
