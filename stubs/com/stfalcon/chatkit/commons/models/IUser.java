/* Stand-in for stfalcon chatkit (not served by any registry here): the author of a message. */
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
