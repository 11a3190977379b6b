// Stand-in for RuneLite's ChatMessage event (game client): a message added to the chat box.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.ChatMessageType;

/**
 * Lacks the message node and timestamp that RuneLite's ChatMessage carries.
 */
@Value
public class ChatMessage
{
	ChatMessageType type;
	String name;
	String message;
	String sender;
}
