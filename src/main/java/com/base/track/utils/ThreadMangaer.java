/*
 * Runs tasks on a pool of 3 to 10 threads with a 4-slot work queue. Tasks the pool rejects go into
 * the unbounded mQueue. The pool's first task is a loop that takes tasks from mQueue and submits
 * them to the pool again.
 */
package com.base.track.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadMangaer {

  public static ThreadMangaer threadManager = new ThreadMangaer() ;

  public LinkedBlockingQueue<Runnable> mQueue;

  public ThreadPoolExecutor threadPoolExecutor;

  public ThreadMangaer(){
    mQueue = new LinkedBlockingQueue<>();
    runnable = new Runnable() {
      @Override
      public void run() {
        // The loop never returns, so it keeps one pool thread for as long as the process runs.
        while(true){
          try {
            Runnable r = mQueue.take();
            threadPoolExecutor.execute(r);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    };

    threadPoolExecutor = new ThreadPoolExecutor(3, 10, 15, TimeUnit.SECONDS,
        new ArrayBlockingQueue<Runnable>(4),
        new RejectedExecutionHandler() {
          @Override
          public void rejectedExecution(Runnable r,
              ThreadPoolExecutor executor) {
            // Rejection happens once all 10 threads are busy and the 4 queue slots are full.
            addTask(r); //  r装载到queue里面
          }
        });

    // runnable was assigned above, so it is non-null here even though its field is declared below.
    threadPoolExecutor.execute(runnable);
  }


  public Runnable runnable ;


  public static ThreadMangaer getInstance(){
    return threadManager;
  }

  public void addTask(Runnable r){
    if(r != null){
      mQueue.add(r);
    }
  }
}
