/*
 * Keeps the latest horn chats in insertion order, evicting the oldest when more than MAX_HORN are
 * held, and drops timed-out ones in purgeTimeout. Every method is synchronized on the manager, so
 * all list access is serialized on one lock.
 */
package com.rennerel.mobileplatform.data;

import java.util.ArrayList;

public class HornManager
{
    private static final int MAX_HORN = 3;//最多黄色喇叭
    private final ArrayList<Chat> hornList = new ArrayList<>();

    public synchronized void addHorn(Chat chat)
    {
        chat.setStartTime();

        hornList.add(chat);

        // Each call adds one chat, so one removal keeps the size at three; e.g. a fourth horn
        // evicts the first.
        if (hornList.size() > MAX_HORN)
            hornList.remove(0);
    }

    //清理超时对象并返回是否有内容
    public synchronized boolean purgeTimeout()
    {
        // Walks backwards so that removing index i does not shift the entries still to be checked.
        for (int i = hornList.size() - 1; i >= 0; --i)
        {
            if (hornList.get(i).isTimeOut())
                hornList.remove(i);
        }

        return !hornList.isEmpty();
    }

    public synchronized ArrayList<Chat> getVisibleHorns()
    {
        // Returns a copy, so callers can iterate without holding the lock.
        return new ArrayList<>(hornList);
    }

    public synchronized boolean isEmpty()
    {
        return hornList.isEmpty();
    }

    public synchronized void clear()
    {
        hornList.clear();
    }
}
