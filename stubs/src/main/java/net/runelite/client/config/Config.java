// Stand-in for RuneLite's Config marker interface (host program).
package net.runelite.client.config;

public interface Config
{
}
