/*
 * Converts XML event logs into CSV files, one row per item whose action is recognised. start
 * converts either one file or every non-csv file in a directory. For a directory it also writes
 * overall.csv, with one row for each converted file that held transaction items. parseXml fills
 * overallRecord from TRstart and TRstop items, and generateOverallOutput reads it. Because the map
 * is instance state, it keeps growing across calls on the same parser.
 */
package com.sydalia.puma.utils;

import com.sydalia.shared.util.exception.PssInternalException;
import com.sydalia.shared.util.xml.XmlBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class PumaRecordParser {

	/**
	 * Keyed by output CSV path in insertion order, so overall.csv rows follow conversion order;
	 * each file keeps only one transaction, and a later item overwrites earlier values.
	 */
	private Map<String, Map<String, String>> overallRecord = new LinkedHashMap<String, Map<String, String>>();

	/**
	 * For a directory, each file but the csv outputs of an earlier run is converted next to its
	 * source and the given output name is ignored. Then overall.csv is written into that
	 * directory. For a single file, a non-empty outputFileName is used as the target.
	 */
	public void start(String inputFileName, String outputFileName) throws PssInternalException, IOException{
		File input = new File(inputFileName);
		if(input.isDirectory()) {
			File[] files = input.listFiles();
			for (File file : files) {
				// The suffix test is case-sensitive, so a file ending in ".CSV" is still parsed.
				if (file.getName().endsWith(".csv")) {
					continue;
				}
				// An empty name makes convertToCsv derive the target path; the returned name is
				// used only for the message.
				outputFileName = convertToCsv(file, "");
				System.out.println("Output sucessfuly writen to - " + outputFileName);
			}
			generateOverallOutput(input);
		} else {
			outputFileName = convertToCsv(input, outputFileName);
			System.out.println("Output sucessfuly writen to - " + outputFileName);
		}
	}

	private void generateOverallOutput(File input) throws IOException {
		// The path is joined with the platform's separator.
		FileWriter fw = new FileWriter(input.getPath() + File.separator + "overall.csv");  
		BufferedWriter out = new BufferedWriter(fw);  
		try {
			out.write("File name, Transaction, Start Time, End Time, Render Time, Request Time\n");  

			for (Map.Entry<String, Map<String, String>> attribute: overallRecord.entrySet()) {
				out.write(attribute.getKey());
				out.write(",");  
				Map<String, String> values  = attribute.getValue();
				out.write(values.get("transactionId"));  
				out.write(",");  
				out.write(values.get("startTime"));  
				out.write(",");  
				out.write(values.get("endTime"));  
				out.write(",");  
				out.write(values.get("totalRenderTime"));  
				out.write(",");  
				// The Request Time column is filled from totalServerTime.
				out.write(values.get("totalServerTime"));  
				out.write("\n");  
			}
		} finally {
			out.close();
		}
		System.out.println("Output sucessfuly writen to - " + input.getPath() + File.separator + "overall.csv");
	}

	public String convertToCsv(File inputFile, String outputFileName) throws PssInternalException, IOException {
		// The XML is parsed before the output is opened, so a parse failure creates or overwrites
		// no CSV file.
		Element inputXML = getXmlElementFromFile(inputFile);
		if(outputFileName == null || "".equals(outputFileName)) {
			// The dot is looked for in the file name but cut in the full path: "logs/run1.xml"
			// becomes "logs/run1.csv", and "a.b/run" becomes "a.b/run.csv".
			if(inputFile.getName().lastIndexOf(".") > -1) {
				outputFileName = inputFile.getPath().substring(0, inputFile.getPath().lastIndexOf(".")) + ".csv";
			} else {
				outputFileName = inputFile.getPath() + ".csv";
			}
		}
		FileWriter fw = new FileWriter(outputFileName);  
		BufferedWriter out = new BufferedWriter(fw);  
		try {
			parseXml(inputXML, out, outputFileName);
		} finally {
			out.close();
		}
		return outputFileName;
	}

	/**
	 * Expects a root with a "source" child holding "item" elements; items with an action outside
	 * the six handled ones are skipped. msec is epoch milliseconds, formatted by Date.toString in
	 * the default time zone.
	 */
	private void parseXml(Element inputXML, BufferedWriter out, String outputFileName) throws IOException {
		Element source = inputXML.getChild("source");
		List<Element> items = source.getChildren("item");
		out.write("Action, Time, Identifier, Render Time, Request Time\n");  

		for (Element item : items) {
			String action = item.getChildText("action");
			if("finishUpdate".equals(action)) {
				out.write("End rendering");
				out.write(",");  
				Date time = new Date(Long.valueOf(item.getChildText("msec")));
				out.write(time.toString());
				out.write(",");  
				out.write(item.getChildText("details"));
				out.write(",");  
				out.write(item.getChildText("renderTime"));
				out.write(",");  
				// Each row writes five commas, which gives six fields against the five-column
				// header; here Request Time and the last field stay empty.
				out.write(",");  
				out.write("\n");  
			} else if("startUpdate".equals(action)) {
				out.write("Start rendering");
				out.write(",");  
				Date time = new Date(Long.valueOf(item.getChildText("msec")));
				out.write(time.toString());
				out.write(",");  
				out.write(item.getChildText("details"));
				out.write(",");  
				out.write(",");  
				out.write(",");  
				out.write("\n");  
			} else if("invoke".equals(action)) {
				out.write("Send request");
				out.write(",");  
				Date time = new Date(Long.valueOf(item.getChildText("msec")));
				out.write(time.toString());
				out.write(",");  
				out.write(item.getChildText("reqId"));
				out.write(",");  
				out.write(",");  
				out.write(",");  
				out.write("\n");  
			} else if("result".equals(action)) {
				out.write("Recieve request");
				out.write(",");  
				Date time = new Date(Long.valueOf(item.getChildText("msec")));
				out.write(time.toString());
				out.write(",");  
				out.write(item.getChildText("reqId"));
				out.write(",");  
				out.write(",");  
				// Only result rows fill the Request Time column, with reqTime.
				out.write(item.getChildText("reqTime"));
				out.write(",");  
				out.write("\n");  
			} else if("TRstart".equals(action)) {
				out.write("Transaction started");
				out.write(",");  
				Date time = new Date(Long.valueOf(item.getChildText("msec")));
				out.write(time.toString());
				out.write(",");  
				String transactionId = item.getChildText("transactionId");
				out.write(transactionId);
				out.write(",");  
				out.write(",");  
				out.write(",");  
				out.write("\n");
				// Records the id and start time for this output file; a second TRstart in the same
				// file overwrites them.
				Map<String, String> transaction = overallRecord.get(outputFileName);
				if(transaction == null) {
					transaction = new HashMap<String, String>();
					overallRecord.put(outputFileName,  transaction);
				}
				transaction.put("transactionId", transactionId);
				transaction.put("startTime", time.toString());
			} else if("TRstop".equals(action)) {
				out.write("Transaction stoped");
				out.write(",");  
				Date time = new Date(Long.valueOf(item.getChildText("msec")));
				out.write(time.toString());
				out.write(",");  
				String transactionId = item.getChildText("transactionId");
				out.write(transactionId);
				out.write(",");  
				out.write(item.getChildText("totalRenderTime"));
				out.write(",");  
				out.write(item.getChildText("totalServerTime"));
				out.write(",");  
				out.write("\n");
				Map<String, String> transaction = overallRecord.get(outputFileName);
				// A TRstop with no earlier TRstart creates the entry with an empty start time and
				// its own id; otherwise the id from TRstart is kept.
				if(transaction == null) {
					transaction = new HashMap<String, String>();
					transaction.put("transactionId", transactionId);
					transaction.put("startTime", "");
					overallRecord.put(outputFileName,  transaction);
				}
				transaction.put("endTime", time.toString());
				transaction.put("totalRenderTime", item.getChildText("totalRenderTime"));
				transaction.put("totalServerTime", item.getChildText("totalServerTime"));
			}
		}
	}


	public Element getXmlElementFromFile(File input) throws PssInternalException {
		XmlBuilder xb = new XmlBuilder(input);
		return xb.getDocument().getRootElement();
	}
}
