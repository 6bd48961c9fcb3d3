package com.sydalia.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test support of every part: a temporary site root made by make-root.sh, the stand-in server on a
 * free loopback port, and programs run as a child JVM.
 */
public class SampleSite {

	public static final File STUBS = new File("../stubs").getAbsoluteFile();

	public static File create() throws Exception {
		File root = Files.createTempDirectory("site").toFile();
		ProcessBuilder make = new ProcessBuilder("bash", new File(STUBS, "make-root.sh").getPath(), root.getPath());
		make.environment().put("JAVA_HOME", System.getProperty("java.home"));
		Process process = make.redirectErrorStream(true).start();
		String output = output(process);
		if (process.exitValue() != 0) {
			throw new IllegalStateException("make-root.sh failed: " + output);
		}
		return root;
	}

	public static File file(File root, String path) {
		return new File(root, path);
	}

	public static String read(File root, String path) throws Exception {
		return new String(Files.readAllBytes(file(root, path).toPath()), StandardCharsets.UTF_8);
	}

	public static void write(File root, String path, String text) throws Exception {
		Files.write(file(root, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Starts the stand-in server for the root set as I3_ROOT_FOLDER, and points the root's
	 * registry at its port.
	 */
	public static HttpServer serve(File root) throws Exception {
		System.setProperty("I3_ROOT_FOLDER", root.getPath());
		HttpServer server = new SiteServer(new File(STUBS, "sitemap.xml")).start(0);
		write(root, "registry/registry.xml", read(root, "registry/registry.xml")
				.replace(":18090", ":" + server.getAddress().getPort())
				.replace("<tomcat-port>18090<", "<tomcat-port>" + server.getAddress().getPort() + "<"));
		return server;
	}

	/**
	 * Starts a program of the test class path as a child JVM in dir, with its output merged.
	 */
	public static Process java(File dir, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(args));
		return new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
	}

	public static String output(Process process) throws Exception {
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return output;
	}

	/**
	 * What a program run in this JVM prints to standard output.
	 */
	public static String printed(Runnable program) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			program.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
}
