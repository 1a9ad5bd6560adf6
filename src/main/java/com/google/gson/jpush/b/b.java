/*
 * Lets internal code turn a just-read object member name into a value, so it can be consumed as a
 * string. A reader of type h handles this itself through o(). Any other reader has its pending
 * state field i rewritten in place, and that state is computed first through a.access$6700 when it
 * is still 0. The messages array is filled once at class load and supplies the text pieces of the
 * error raised when the pending state is not one of the three accepted codes.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.JsonReaderInternalAccess;
import com.google.gson.jpush.internal.a.h;

final class b extends JsonReaderInternalAccess {
	
	@Override
	public final void promoteNameToValue(a reader) {
		if (reader instanceof h) {
			((h) reader).o();
		} else {
			int p = reader.i;
			// 0 means no state is pending yet, so it is computed before the mapping below; without
			// this step a fresh reader would always fail.
			if (p == 0) {
				p = a.access$6700(reader);
			}
			// Only three states are accepted, each mapped one to one: 13 becomes 9, 12 becomes 8
			// and 14 becomes 10.
			if (p == 13) {
				reader.i = 9;
			} else if (p == 12) {
				reader.i = 8;
			} else if (p == 14) {
				reader.i = 10;
			} else {
				throw new IllegalStateException(new StringBuilder(messages[0]).append(reader.f()).append(messages[2])
						.append(a.access$6800(reader)).append(messages[3]).append(reader.u()).append(messages[1])
						.append(reader.q()).toString());
			}
		}
	}
	
	
	
	
	// Decodes the obfuscated message strings, one character per pass.
	private static final String[] messages;
	static {
		// Fills the four slots in the order 0, 1, 2, 3. messageIndex starts at -1, so the default
		// case writes slot 0, then cases 0, 1 and 2 write slots 1, 2 and 3, and case 2 publishes
		// the array and leaves the loop.
		String[] messagesArray = new String[4];
		String realMessages = "";
		int messageIndex = -1;
		String[] result = messagesArray;
		int messagePlace = 0;
		loop: while (true) {
			char[] array = realMessages.toCharArray();
			int length = array.length;
			int commaIndex;
			boolean isEnd;
			if (length <= 1) {
				commaIndex = 0;
				isEnd = false;
			} else {
				commaIndex = 0;
				isEnd = true;
			}
			while (true) {
				if (!isEnd) {
					int j = commaIndex;
					char[] arr = array;
					while (true) {
						char cc = arr[commaIndex];
						// Each character is XORed with one of five keys chosen by its position
						// modulo 5.
						switch (j % 5) {
						case 0:
							cc = (char) (cc ^ 24);
							break;
						case 1:
							cc = (char) (cc ^ 21);
							break;
						case 2:
							cc = (char) (cc ^ 127);
							break;
						case 3:
							cc = (char) (cc ^ 95);
							break;
						default:
							cc = (char) (cc ^ 51);
							break;
						}
						arr[commaIndex] = cc;
						commaIndex = j + 1;
						if (length != 0) {
							break;
						}
						arr = array;
						j = commaIndex;
						commaIndex = length;
					}
					isEnd = true;
					continue;
				}
				if (length <= commaIndex) {
					String v = new String(array).intern();
					switch (messageIndex) {
					case 0:
						messagesArray[messagePlace] = v;
						realMessages = "";
						messagePlace = 2;
						messagesArray = result;
						messageIndex = 1;
						continue loop;
					case 1:
						messagesArray[messagePlace] = v;
						messagePlace = 3;
						messagesArray = result;
						realMessages = "";
						messageIndex = 2;
						continue loop;
					case 2:
						messagesArray[messagePlace] = v;
						messages = result;
						break loop;
					default:
						messagesArray[messagePlace] = v;
						realMessages = "";
						messagePlace = 1;
						messagesArray = result;
						messageIndex = 0;
						continue loop;
					}
				}
				isEnd = false;
			}
		}
	}

}
