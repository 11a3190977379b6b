// Stand-in for RuneLite's BankTagsService (host program, bank tags plugin): opens a bank tag
// in the open bank. The stand-in host binds none (plugins receive null), tests may pass one.
package net.runelite.client.plugins.banktags;

public interface BankTagsService
{
	void openBankTag(String tag);
}
