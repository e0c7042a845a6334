// Stand-in for Bukkit's API (not Bukkit): a plug-in's main class. The stand-in server hands it its
// data folder with init; its config is plugins/<name>/config.yml, with the jar's config.yml as defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private File configFile;
    private FileConfiguration config;

    /** Called by the stand-in server before onEnable. */
    public final void init(File dataFolder) {
        configFile = new File(dataFolder, "config.yml");
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = FileConfiguration.load(configFile, bundledConfig());
        }
        return config;
    }

    public void saveConfig() {
        getConfig().save(configFile);
    }

    /** Copies the jar's config.yml only when no config file is there. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream in = bundledConfig().openStream()) {
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    private URL bundledConfig() {
        return getClass().getClassLoader().getResource("config.yml");
    }
}
