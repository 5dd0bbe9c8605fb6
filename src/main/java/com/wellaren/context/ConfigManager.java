/*
 * Reads a properties resource once, in the constructor, into the public AppConfig that the screens
 * then share. The modules key lists module ids separated by commas. Each module's title and URL
 * come from keys built from its id, and AppConfig.module later looks a module up by that id.
 */
package com.wellaren.context;

import android.content.Context;

import com.newsreader.pages.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Loads the app's settings from res/raw/settings.properties.
 */
public final class ConfigManager {

	public final AppConfig appConfig = new AppConfig();

	public ConfigManager(Context context) {
		Properties settings = new Properties();
		try (InputStream in = context.getResources().openRawResource(R.raw.settings)) {
			settings.load(in);
		} catch (IOException ex) {
			// If the resource can't be read, start-up stops, since nothing works without the
			// settings.
			throw new IllegalStateException(ex);
		}
		appConfig.PrimaryBgColor = settings.getProperty("PrimaryBgColor");
		appConfig.ActionBarBgColor = settings.getProperty("ActionBarBgColor");
		// For example, modules=1, 2 gives ids 1 and 2 after trimming, read from module.1.title and
		// the like. A missing modules key or an id that isn't a number throws.
		for (String id : settings.getProperty("modules").split(",")) {
			Module module = new Module();
			module.id = Long.parseLong(id.trim());
			module.title = settings.getProperty("module." + module.id + ".title");
			module.url = settings.getProperty("module." + module.id + ".url");
			appConfig.modules.add(module);
		}
	}

	public static final class AppConfig {
		public String PrimaryBgColor;
		public String ActionBarBgColor;
		public final List<Module> modules = new ArrayList<Module>();

		public Module module(long moduleId) {
			for (Module module : modules) {
				if (module.id == moduleId) {
					return module;
				}
			}
			throw new IllegalArgumentException("No forum module " + moduleId);
		}
	}

	/** A forum module: its id, its title and the URL of its forum server. */
	public static final class Module {
		public long id;
		public String title;
		public String url;
	}
}
