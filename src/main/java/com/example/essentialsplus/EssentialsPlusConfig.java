/*
 * Declares the essentialsplus settings, which RuneLite shows in its panel and stores per key name.
 * They cover data point spacing and retention, Grand Exchange counting and buy limits, offline
 * revaluation, an XP HUD with its columns, a wiki menu option, and helpers for timers, attack
 * style, item prices, tree cooldowns, blast furnace and item charges. Each default method supplies
 * the value until the user changes it, and @Range bounds what the panel accepts. The panel orders
 * items by position, not declaration, so detail items numbered 40 to 87 come after the switches at
 * 30 to 38.
 */
package com.example.essentialsplus;

import com.example.essentialsplus.helpers.TimerTextSize;

import java.awt.Color;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;
import net.runelite.client.config.Range;
import net.runelite.client.config.Units;

@ConfigGroup(EssentialsPlusConfig.GROUP)
public interface EssentialsPlusConfig extends Config
{
	String GROUP = "essentialsplus";

	/**
	 * Stored in seconds and accepted from 10 to 3600, one hour; the default of 60 allows at most
	 * one stored point per minute.
	 */
	@ConfigItem(
		keyName = "snapshotSeconds",
		name = "Min. Abstand Datenpunkte",
		description = "Mindestabstand zwischen zwei gespeicherten Datenpunkten. Unveraenderte Werte werden nie doppelt gespeichert.",
		position = 1
	)
	@Units("s")
	@Range(min = 10, max = 3600)
	default int snapshotSeconds()
	{
		return 60;
	}

	/**
	 * Whole days from 1 to 90, default 7; the unit text has a leading space, so the panel shows a
	 * gap before the d.
	 */
	@ConfigItem(
		keyName = "rawDays",
		name = "Jede Aenderung behalten (Tage)",
		description = "So lange wird jeder einzelne Datenpunkt gespeichert. Danach: stuendliche Werte (Open/Close/Min/Max/Durchschnitt).",
		position = 2
	)
	@Units(" d")
	@Range(min = 1, max = 90)
	default int rawDays()
	{
		return 7;
	}

	/**
	 * Accepted from 1 to 3650 days, roughly ten years, with 90 as the default.
	 */
	@ConfigItem(
		keyName = "hourlyDays",
		name = "Stuendliche Werte (Tage)",
		description = "So lange bleiben stuendliche Werte erhalten. Aeltere Daten werden zu Tageswerten (Open/Close/Min/Max/Durchschnitt).",
		position = 3
	)
	@Units(" d")
	@Range(min = 1, max = 3650)
	default int hourlyDays()
	{
		return 90;
	}

	/**
	 * Defaults to true, so values held in open Grand Exchange offers are counted unless the user
	 * turns this off.
	 */
	@ConfigItem(
		keyName = "includeGe",
		name = "GE-Angebote zaehlen",
		description = "Gold und Items in laufenden Grand Exchange Angeboten mitzaehlen.",
		position = 4
	)
	default boolean includeGe()
	{
		return true;
	}

	/**
	 * Defaults to on and, per its description, applies only to logged-out characters.
	 */
	@ConfigItem(
		keyName = "revalueOffline",
		name = "Offline-Charaktere neu bewerten",
		description = "Bewertet ausgeloggte Charaktere stuendlich mit aktuellen GE-Preisen neu (Marktschwankungen im Verlauf).",
		position = 5
	)
	default boolean revalueOffline()
	{
		return true;
	}

	/**
	 * Position 7 follows 5 and leaves 6 unused, which does not matter because the panel sorts by
	 * the number.
	 */
	@ConfigItem(
		keyName = "showGeBuyLimits",
		name = "GE-Kauflimit (4h) im Interface",
		description = "Zeigt im Grand Exchange direkt das 4-Stunden-Kauflimit, bereits gekaufte Menge und verbleibendes Limit an.",
		position = 7
	)
	default boolean showGeBuyLimits()
	{
		return true;
	}

	// ---- Skills HUD (ingame) ----

	@ConfigItem(
		keyName = "showSkillsHud",
		name = "XP-HUD im Spiel",
		description = "Zeigt ingame die gefarmte XP pro Skill im gewaehlten Zeitraum (1H, 1D, ...) an.",
		position = 8
	)
	default boolean showSkillsHud()
	{
		// The HUD itself defaults to off, while two of its six column switches below default to
		// on.
		return false;
	}

	/**
	 * Row limit from 1 to 24, default 8.
	 */
	@ConfigItem(
		keyName = "skillsHudMax",
		name = "XP-HUD max. Skills",
		description = "Maximale Anzahl Skills im XP-HUD (meiste XP zuerst).",
		position = 9
	)
	@Range(min = 1, max = 24)
	default int skillsHudMax()
	{
		return 8;
	}

	/**
	 * First of six column switches: level and progress percent default to on; XP left, time to
	 * level, XP per hour and the progress bar default to off.
	 */
	@ConfigItem(
		keyName = "skillsHudLevel",
		name = "XP-HUD: Level",
		description = "Zeigt das aktuelle Level pro Skill im XP-HUD.",
		position = 10
	)
	default boolean skillsHudLevel()
	{
		return true;
	}

	@ConfigItem(
		keyName = "skillsHudPercent",
		name = "XP-HUD: Fortschritt %",
		description = "Zeigt den Fortschritt im aktuellen Level in Prozent.",
		position = 11
	)
	default boolean skillsHudPercent()
	{
		return true;
	}

	@ConfigItem(
		keyName = "skillsHudXpLeft",
		name = "XP-HUD: XP bis Level",
		description = "Zeigt die verbleibende XP bis zum naechsten Level.",
		position = 12
	)
	default boolean skillsHudXpLeft()
	{
		return false;
	}

	/**
	 * Per its description, the estimate uses the XP per hour of the chosen period, so it relates
	 * to the XP/h column below but is switched on separately.
	 */
	@ConfigItem(
		keyName = "skillsHudTimeToLevel",
		name = "XP-HUD: Zeit bis Level",
		description = "Geschaetzte Zeit bis zum naechsten Level (basierend auf XP/h im gewaehlten Zeitraum).",
		position = 13
	)
	default boolean skillsHudTimeToLevel()
	{
		return false;
	}

	@ConfigItem(
		keyName = "skillsHudXpHour",
		name = "XP-HUD: XP/h",
		description = "Zeigt XP pro Stunde aktiver Trainingszeit im gewaehlten Zeitraum.",
		position = 14
	)
	default boolean skillsHudXpHour()
	{
		return false;
	}

	@ConfigItem(
		keyName = "skillsHudProgressBar",
		name = "XP-HUD: Fortschrittsbalken",
		description = "Zeigt einen Balken mit dem Fortschritt zum naechsten Level.",
		position = 15
	)
	default boolean skillsHudProgressBar()
	{
		return false;
	}

	/**
	 * Position 20 leaves a gap after the HUD's last item at 15; this option defaults to on.
	 */
	@ConfigItem(
		keyName = "wikiMenuOption",
		name = "Wiki im Rechtsklick-Menue",
		description = "Fuegt beim Rechtsklick auf NPCs, Objekte und Items eine 'Wiki'-Option hinzu, die die Seite im Spiel oeffnet.",
		position = 20
	)
	default boolean wikiMenuOption()
	{
		return true;
	}

	// ---- Helfer: Attack / Cooldown-Zeiten ----

	@ConfigItem(
			keyName = "attackTimer",
			name = "Attack Timer",
			description = "Zeigt ueber dem eigenen Kopf, wie viele Ticks bis zum naechsten Angriff verbleiben (0 = Angriff).",
			position = 30
	)
	default boolean attackTimer() { return false; }

	/**
	 * The helper switches sit at 30 to 38; attack timer, enemy timer, enemy style, item prices,
	 * tree cooldowns, item charges and blast furnace all default to off.
	 */
	@ConfigItem(
			keyName = "enemyAttackTimer",
			name = "Enemy Attack Timer",
			description = "Zeigt ueber NPCs, die dich angreifen, die Ticks bis zu ihrem naechsten Angriff. "
					+ "Die Angriffsgeschwindigkeit wird aus ihren Angriffen gelernt (Standard 4).",
			position = 31
	)
	default boolean enemyAttackTimer() { return false; }

	/**
	 * Its size and height settings are separate from the enemy timer's and are the three items at
	 * 60 to 62.
	 */
	@ConfigItem(
			keyName = "enemyAttackStyle",
			name = "Enemy Attack Style",
			description = "Zeigt ueber NPCs, die dich angreifen, womit sie zuletzt angegriffen haben "
					+ "(Nahkampf, Fernkampf, Magie).",
			position = 32
	)
	default boolean enemyAttackStyle() { return false; }

	/**
	 * Master switch for the hover line, off by default; the GE and HA parts below default to on,
	 * so turning this on alone leaves both parts enabled.
	 */
	@ConfigItem(
			keyName = "itemPrices",
			name = "Item Preise",
			description = "Zeigt beim Hovern ueber Inventar-Items eine Zeile mit GE- und/oder HA-Preis.",
			position = 33
	)
	default boolean itemPrices() { return false; }

	@ConfigItem(
			keyName = "itemPricesGe",
			name = "Item Preise: GE",
			description = "GE-Preis in der Hover-Zeile anzeigen.",
			position = 34
	)
	default boolean itemPricesGe() { return true; }

	@ConfigItem(
			keyName = "itemPricesHa",
			name = "Item Preise: HA",
			description = "High-Alch-Wert in der Hover-Zeile anzeigen.",
			position = 35
	)
	default boolean itemPricesHa() { return true; }

	@ConfigItem(
			keyName = "treeCooldowns",
			name = "Tree Cooldowns",
			description = "Zeigt Respawn-Countdown auf gefaellten Baeumen und verbleibende Hack-Zeit auf langlebigen Baeumen.",
			position = 36
	)
	default boolean treeCooldowns() { return false; }

	/**
	 * Off by default; its detail items at 80 to 87 cover weapons, bags, bank display, text size,
	 * three colours and a low threshold.
	 */
	@ConfigItem(
			keyName = "itemCharges",
			name = "Item charges",
			description = "Zeigt Ladungen und Füllstände direkt auf Item-Icons an (Blowpipe, Trident, Tome, Quiver, Loot-Bag, Coal-Bag).",
			position = 37
	)
	default boolean itemCharges() { return false; }

	/**
	 * Off by default, and no further items for this helper are declared in this interface.
	 */
	@ConfigItem(
			keyName = "blastFurnace",
			name = "Blast Furnace helper",
			description = "Markiert Foerderband, Barren-Ausgabe und Bank und zeigt Kohle im Ofen, Coffer-Zeit und die aus den Bank-Ores noch moeglichen Barren. Rechtsklick auf den Schalter fuer Optionen.",
			position = 38
	)
	default boolean blastFurnace() { return false; }

	/**
	 * Numbered 60 to 62, so these three enemy style details are listed after the enemy timer
	 * details at 50 to 54, although they are declared before the attack timer items.
	 */
	@ConfigItem(
			keyName = "enemyAttackStyleText",
			name = "Enemy Attack Style: Text statt Icon",
			description = "Zeigt 'Melee', 'Range' oder 'Mage' statt des Gebets-Icons.",
			position = 60
	)
	default boolean enemyAttackStyleText() { return false; }

	/**
	 * TimerTextSize is shared by all five size settings; item charges default to SMALL and the
	 * other four to NORMAL.
	 */
	@ConfigItem(
			keyName = "enemyAttackStyleSize",
			name = "Enemy Attack Style: Groesse",
			description = "Groesse von Icon bzw. Text.",
			position = 61
	)
	default TimerTextSize enemyAttackStyleSize() { return TimerTextSize.NORMAL; }

	/**
	 * Accepts -100 to 300, a higher upper bound than the timers' 200; the default of 60 is double
	 * the timer heights of 30.
	 */
	@ConfigItem(
			keyName = "enemyAttackStyleOffset",
			name = "Enemy Attack Style: Hoehe",
			description = "Abstand ueber dem Kopf, unabhaengig vom Enemy Attack Timer.",
			position = 62
	)
	@Range(min = -100, max = 300)
	default int enemyAttackStyleOffset() { return 60; }

	/**
	 * The attack timer details occupy positions 40 to 44.
	 */
	@ConfigItem(
			keyName = "attackTimerBar",
			name = "Attack Timer: Tick-Balken",
			description = "Zeigt unter der Zahl einen Balken mit einem Kaestchen pro Tick.",
			position = 40
	)
	default boolean attackTimerBar() { return false; }

	@ConfigItem(
			keyName = "attackTimerSize",
			name = "Attack Timer: Textgroesse",
			description = "Groesse der Zahl.",
			position = 41
	)
	default TimerTextSize attackTimerSize() { return TimerTextSize.NORMAL; }

	/**
	 * White by default for both the number and the bar; per its description, the ready colour
	 * below replaces it at 0.
	 */
	@ConfigItem(
			keyName = "attackTimerColor",
			name = "Attack Timer: Farbe",
			description = "Farbe der Zahl und des Balkens.",
			position = 42
	)
	default Color attackTimerColor() { return Color.WHITE; }

	/**
	 * 0x66FF66 is also the default ready colour of the enemy timer and of the tree cooldowns.
	 */
	@ConfigItem(
			keyName = "attackTimerReadyColor",
			name = "Attack Timer: Farbe bei 0",
			description = "Farbe, wenn der Angriff faellig ist (0).",
			position = 43
	)
	default Color attackTimerReadyColor() { return new Color(0x66FF66); }

	/**
	 * Range -100 to 200 with default 30, the same bounds and default as the enemy timer height.
	 */
	@ConfigItem(
			keyName = "attackTimerOffset",
			name = "Attack Timer: Hoehe",
			description = "Abstand ueber dem Kopf.",
			position = 44
	)
	@Range(min = -100, max = 200)
	default int attackTimerOffset() { return 30; }

	/**
	 * The enemy timer details at 50 to 54 mirror the attack timer's five items and differ only in
	 * the default number colour.
	 */
	@ConfigItem(
			keyName = "enemyAttackTimerBar",
			name = "Enemy Attack Timer: Tick-Balken",
			description = "Zeigt unter der Zahl einen Balken mit einem Kaestchen pro Tick.",
			position = 50
	)
	default boolean enemyAttackTimerBar() { return false; }

	@ConfigItem(
			keyName = "enemyAttackTimerSize",
			name = "Enemy Attack Timer: Textgroesse",
			description = "Groesse der Zahl.",
			position = 51
	)
	default TimerTextSize enemyAttackTimerSize() { return TimerTextSize.NORMAL; }

	@ConfigItem(
			keyName = "enemyAttackTimerColor",
			name = "Enemy Attack Timer: Farbe",
			description = "Farbe der Zahl und des Balkens.",
			position = 52
	)
	default Color enemyAttackTimerColor() { return new Color(0xFF7043); }

	@ConfigItem(
			keyName = "enemyAttackTimerReadyColor",
			name = "Enemy Attack Timer: Farbe bei 0",
			description = "Farbe, wenn der Angriff faellig ist (0).",
			position = 53
	)
	default Color enemyAttackTimerReadyColor() { return new Color(0x66FF66); }

	@ConfigItem(
			keyName = "enemyAttackTimerOffset",
			name = "Enemy Attack Timer: Hoehe",
			description = "Abstand ueber dem Kopf.",
			position = 54
	)
	@Range(min = -100, max = 200)
	default int enemyAttackTimerOffset() { return 30; }

	/**
	 * Tree cooldown details occupy 70 to 76; the respawn and chop countdowns default to on and the
	 * bar to off.
	 */
	@ConfigItem(
			keyName = "treeCooldownRespawn",
			name = "Tree Cooldowns: Respawn",
			description = "Respawn-Countdown ueber Baumstuempfen anzeigen.",
			position = 70
	)
	default boolean treeCooldownRespawn() { return true; }

	@ConfigItem(
			keyName = "treeCooldownChop",
			name = "Tree Cooldowns: Hackzeit",
			description = "Verbleibende Hack-Zeit ueber Baeumen waehrend des Faellens anzeigen.",
			position = 71
	)
	default boolean treeCooldownChop() { return true; }

	@ConfigItem(
			keyName = "treeCooldownBar",
			name = "Tree Cooldowns: Fortschrittsbalken",
			description = "Zeigt einen kleinen Fortschrittsbalken unter der Sekundenzahl.",
			position = 72
	)
	default boolean treeCooldownBar() { return false; }

	@ConfigItem(
			keyName = "treeCooldownSize",
			name = "Tree Cooldowns: Textgroesse",
			description = "Groesse der Zahl.",
			position = 73
	)
	default TimerTextSize treeCooldownSize() { return TimerTextSize.NORMAL; }

	/**
	 * Defaults to 0x8FBF3F; per its description, the ready colour below is used near or at respawn
	 * instead.
	 */
	@ConfigItem(
			keyName = "treeCooldownColor",
			name = "Tree Cooldowns: Farbe",
			description = "Farbe der Zahl.",
			position = 74
	)
	default Color treeCooldownColor() { return new Color(0x8FBF3F); }

	@ConfigItem(
			keyName = "treeCooldownReadyColor",
			name = "Tree Cooldowns: Farbe bei Bereit",
			description = "Farbe kurz vor bzw. beim Respawn.",
			position = 75
	)
	default Color treeCooldownReadyColor() { return new Color(0x66FF66); }

	/**
	 * Range -100 to 200, default 50, higher than the timers' default of 30.
	 */
	@ConfigItem(
			keyName = "treeCooldownOffset",
			name = "Tree Cooldowns: Hoehe",
			description = "Abstand ueber dem Stumpf bzw. der Baum-Basis.",
			position = 76
	)
	@Range(min = -100, max = 200)
	default int treeCooldownOffset() { return 50; }

	/**
	 * Item charge details occupy 80 to 87; weapons, bags and bank display all default to on.
	 */
	@ConfigItem(
			keyName = "itemChargesWeapons",
			name = "Item Charges: Waffen & Rüstung",
			description = "Ladungen von Waffen und Rüstungsteilen anzeigen.",
			position = 80
	)
	default boolean itemChargesWeapons() { return true; }

	@ConfigItem(
			keyName = "itemChargesBags",
			name = "Item Charges: Beutel & Säcke",
			description = "Geldwert im Looting Bag und Füllstand des Coal Bags anzeigen.",
			position = 81
	)
	default boolean itemChargesBags() { return true; }

	@ConfigItem(
			keyName = "itemChargesBank",
			name = "Item Charges: Bank",
			description = "Ladungen auch auf Items im Bank-Interface anzeigen (Achtung: Varbits sind charakterweit).",
			position = 82
	)
	default boolean itemChargesBank() { return true; }

	@ConfigItem(
			keyName = "itemChargesSize",
			name = "Item Charges: Textgröße",
			description = "Schriftgröße der Ladungsanzeige.",
			position = 83
	)
	default TimerTextSize itemChargesSize() { return TimerTextSize.SMALL; }

	/**
	 * Three colours apply: the primary count defaults to white, secondary values to 0xC0C0C0 and
	 * low counts to 0xFF3333.
	 */
	@ConfigItem(
			keyName = "itemChargesColor",
			name = "Item Charges: Farbe",
			description = "Farbe der primären Ladungszahl.",
			position = 84
	)
	default Color itemChargesColor() { return Color.WHITE; }

	@ConfigItem(
			keyName = "itemChargesSecondaryColor",
			name = "Item Charges: Sekundärfarbe",
			description = "Farbe für Sekundärwerte (z. B. Quiver-Blessing, Darts-Marker).",
			position = 85
	)
	default Color itemChargesSecondaryColor() { return new Color(0xC0C0C0); }

	@ConfigItem(
			keyName = "itemChargesLowColor",
			name = "Item Charges: Warnfarbe",
			description = "Farbe bei niedrigem Ladungsstand.",
			position = 86
	)
	default Color itemChargesLowColor() { return new Color(0xFF3333); }

	/**
	 * The default of 0 means no low warning, per its description; accepted thresholds run up to
	 * 10000.
	 */
	@ConfigItem(
			keyName = "itemChargesLowAt",
			name = "Item Charges: Niedrig ab",
			description = "Schwellenwert für niedrige Ladungen (0 = deaktiviert).",
			position = 87
	)
	@Range(min = 0, max = 10000)
	default int itemChargesLowAt() { return 0; }
}
