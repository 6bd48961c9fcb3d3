/*
 * Builds new JDOM elements in the shape of Tomcat server.xml entries. Four Listener builders
 * differ only in their className. Another builder creates a UserDatabase Resource, and a last one
 * creates a Realm bound to that resource. Each call returns a freshly made element that has no
 * parent. That lets callers add it to a document without detaching it first.
 */
package com.sydalia.tomcat.upgrade;

import org.jdom.Attribute;
import org.jdom.Element;

public class ConstantsElements {

	/**
	 * Tag name shared by all four listener builders.
	 */
	private static final String Listener = "Listener";
	private static final String className = "className";
	/**
	 * Class names are held only as strings, so no Tomcat class is needed to build these elements.
	 */
	private static final String AprLifecycleListenerClassName = "org.apache.catalina.core.AprLifecycleListener";
	private static final String ServerLifecycleListenerClassName = "org.apache.catalina.mbeans.ServerLifecycleListener";
	private static final String GlobalResourcesLifecycleListenerClassName = "org.apache.catalina.mbeans.GlobalResourcesLifecycleListener";
	private static final String StoreConfigLifecycleListenerClassName = "org.apache.catalina.storeconfig.StoreConfigLifecycleListener";

	/**
	 * Must equal RealmResourceName, since the Realm finds the database by this resource name.
	 */
	private static final String ResourceUserDatabaseName = "UserDatabase";
	private static final String ResourceUserDatabaseAuth = "Container";
	private static final String ResourceUserDatabaseType = "org.apache.catalina.UserDatabase";
	private static final String ResourceUserDatabaseDescription = "User database that can be updated and saved";
	private static final String ResourceUserDatabaseFactory = "org.apache.catalina.users.MemoryUserDatabaseFactory";
	/**
	 * A relative path, which Tomcat resolves against its base directory.
	 */
	private static final String ResourceUserDatabasePathname = "conf/tomcat-users.xml";

	
	private static final String RealmClassName = "org.apache.catalina.realm.UserDatabaseRealm";
	private static final String RealmResourceName = "UserDatabase";
	
	/**
	 * A new Element is made on every call, because a JDOM element can belong to only one parent,
	 * and adding a shared instance twice would be rejected.
	 */
	public static Element getAprLifecycleListener(){
		Element AprLifecycleListenerElement = new Element (Listener);
		Attribute classNameAttribute = new Attribute (className, AprLifecycleListenerClassName);
		AprLifecycleListenerElement.setAttribute(classNameAttribute);
		return AprLifecycleListenerElement;
	}

	public static Element getServerLifecycleListener(){
		Element ServerLifecycleListenerElement = new Element (Listener);
		Attribute classNameAttribute = new Attribute (className, ServerLifecycleListenerClassName);
		ServerLifecycleListenerElement.setAttribute(classNameAttribute);
		return ServerLifecycleListenerElement;
	}
	
	
	public static Element getGlobalResourcesLifecycleListener(){
		Element GlobalResourcesLifecycleListenerElement = new Element (Listener);
		Attribute classNameAttribute = new Attribute (className, GlobalResourcesLifecycleListenerClassName);
		GlobalResourcesLifecycleListenerElement.setAttribute(classNameAttribute);
		return GlobalResourcesLifecycleListenerElement;
	}

	public static Element getStoreConfigLifecycleListener(){
		Element StoreConfigLifecycleListenerElement = new Element (Listener);
		Attribute classNameAttribute = new Attribute (className, StoreConfigLifecycleListenerClassName);
		StoreConfigLifecycleListenerElement.setAttribute(classNameAttribute);
		return StoreConfigLifecycleListenerElement;
	}
	
	/**
	 * Attributes are set in a fixed order, name through type, and JDOM keeps that order when the
	 * element is written out.
	 */
	public static Element getResourceUserDatabase(){
		Element ResourceUserDatabaseElement = new Element ("Resource");
		Attribute ResourceUserDatabaseNameAttribute = new Attribute ("name", ResourceUserDatabaseName);
		Attribute ResourceUserDatabaseAuthAttribute = new Attribute ("auth", ResourceUserDatabaseAuth);
		Attribute ResourceUserDatabaseDescriptionAttribute = new Attribute ("description", ResourceUserDatabaseDescription);
		Attribute ResourceUserDatabaseFactoryAttribute = new Attribute ("factory", ResourceUserDatabaseFactory);
		Attribute ResourceUserDatabasePathnameAttribute = new Attribute ("pathname", ResourceUserDatabasePathname);
		Attribute ResourceUserDatabaseTypeAttribute = new Attribute ("type", ResourceUserDatabaseType);
		
		ResourceUserDatabaseElement.setAttribute(ResourceUserDatabaseNameAttribute);
		ResourceUserDatabaseElement.setAttribute(ResourceUserDatabaseAuthAttribute);
		ResourceUserDatabaseElement.setAttribute(ResourceUserDatabaseDescriptionAttribute);
		ResourceUserDatabaseElement.setAttribute(ResourceUserDatabaseFactoryAttribute);
		ResourceUserDatabaseElement.setAttribute(ResourceUserDatabasePathnameAttribute);
		ResourceUserDatabaseElement.setAttribute(ResourceUserDatabaseTypeAttribute);
		return ResourceUserDatabaseElement;
	}
	
	/**
	 * Pairs with getResourceUserDatabase: resourceName matches the Resource name "UserDatabase".
	 */
	public static Element getRealm()
	{
		Element RealmElement = new Element ("Realm");
		Attribute RealmClassNameAttribute = new Attribute (className, RealmClassName);
		Attribute RealmResourceNameAttribute = new Attribute ("resourceName", RealmResourceName);
		RealmElement.setAttribute(RealmClassNameAttribute);
		RealmElement.setAttribute(RealmResourceNameAttribute);
		return RealmElement;
	}
	
}
