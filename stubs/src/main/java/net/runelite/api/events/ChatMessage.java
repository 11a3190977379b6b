// Stand-in for RuneLite's ChatMessage event (game client): a message added to the chat box.
package net.runelite.api.events;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import net.runelite.api.ChatMessageType;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ChatMessage
{
	private ChatMessageType type;
	private String name;
	private String message;
	private String sender;
}
