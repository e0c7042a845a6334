/*
 * Bukkit plugin entry point that, on enable, registers a MobListener built with this plugin and
 * writes the default config to disk. The /ddd command, for senders with the ddd.set permission,
 * stores a difficulty under the Dificultad key or appends a world name to EnabledWorlds, saving
 * the config after each change.
 */
package net.quavovia.ddd;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class DDD extends JavaPlugin
  {
    
	
	  @Override
	  public void onEnable() 
	    {
          this.getServer().getPluginManager().registerEvents(new MobListener(this), this);
      	  this.getConfig().options().copyDefaults(true); // Se crea el config en las carpeta del plugin
    	  // With copyDefaults on, this save writes any missing default keys into the config file.
    	  this.saveConfig(); 
	    }
	  
	 @Override
	  public void onDisable() 
	    {

	    }
	  
      /**
       * English and Spanish words map to the same stored value; for example "hard" and "dificil"
       * both store "Dificil", and only the reply text differs.
       */
      public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
  	  if (cmd.getName().equalsIgnoreCase("ddd") && sender.hasPermission("ddd.set")) {
		if(args.length > 0){
		  if(args[0].equalsIgnoreCase("imposible")){
		    this.getConfig().set("Dificultad", "Imposible");
		    this.saveConfig();
		    sender.sendMessage("Dificultad cambiado a imposible. Cuidado. El nivel imposible causa mucho estres al cpu y en ALGUNOS casos podria laguear el servidor. Por favor reporta si tienes algun lag proveniente de DDD :)");
		  }else if(args[0].equalsIgnoreCase("impossible")){
		    this.getConfig().set("Dificultad", "Imposible");
		    this.saveConfig();
		    sender.sendMessage("Difficulty changed to impossible. Beware. Impossible difficulty posses great stress to the cpu and... in SOME cases it may lag the server. Please report if you have any lag coming from DDD ;)");			  
		  }else if(args[0].equalsIgnoreCase("hard")){
	        this.getConfig().set("Dificultad", "Dificil");
	        this.saveConfig();
	        sender.sendMessage("Difficulty changed to hard");
		  }else if(args[0].equalsIgnoreCase("dificil")){
		    this.getConfig().set("Dificultad", "Dificil");
		    this.saveConfig();
		    sender.sendMessage("Dificultad cambiado a dificil");
		  }else if(args[0].equalsIgnoreCase("Normal")){
		    this.getConfig().set("Dificultad", "Normal");
		    this.saveConfig();
		    sender.sendMessage("Difficulty changed to normal | Dificultad cambiado a normal");
		  }else if(args[0].equalsIgnoreCase("addworld")){
			// A bare "/ddd addworld" is rejected here, before the config is read or changed.
			if(args.length < 2){
			  sender.sendMessage("Numero incorrecto de argumentos | Incorrect number of arguments");
			  return true;
			}
			List<String> EnabledWorlds = this.getConfig().getStringList("EnabledWorlds");
			// Duplicates are not checked, so adding the same name twice stores it twice.
			EnabledWorlds.add(args[1]);
			// getStringList returns a copy, so the list has to be written back
			this.getConfig().set("EnabledWorlds", EnabledWorlds);
			sender.sendMessage("Succesfully added world to config!");
			this.saveConfig();
			return true;
		  }else{
		    sender.sendMessage("Invalid argument | Argumento invalido");
		  }
		}else{
		  sender.sendMessage("Numero incorrecto de argumentos | Incorrect number of arguments");
		}
	    }
	    // Also reached when the sender lacks ddd.set, so such senders get no reply and never see a
	    // usage message.
	    return true;
  }

  }
