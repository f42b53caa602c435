/*
 * Loads a precinct map from three tab-separated files (neighbour lists, shared-edge lengths, and
 * population and county columns) and repeatedly builds a 100-district plan by recursive bisection.
 * main reloads the data through loadData and then calls runPartitioning, in an endless loop.
 * runPartitioning keeps cutting a region's unit list in two through searchDistrict, which grows a
 * district county by county and hands the last county to formDistrict to be split. The per-unit
 * lists populations, countyIds and adjacency are shared by all methods and indexed by unit number
 * from 1, so loadData must run before any partitioning. Plans whose largest population deviation
 * is at most 800 are written as one district number per unit line.
 */
package Simulations;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Builds population-balanced, contiguous districtings by recursive bisection
 * and writes each accepted assignment to its own simulation folder.
 */
public class VA_splitmethod_100_v1
{
  /**
   * Population of each unit, indexed by unit number, with slot 0 left null so unit numbers index
   * it directly; loadData reads it from the totalpop column and turns "NA" into 0.
   */
  private ArrayList  populations = new ArrayList();
  /**
   * County id of each unit, indexed like populations; searchDistrict uses it to pull whole
   * counties into a district at once.
   */
  private ArrayList  countyIds   = new ArrayList();
  /**
   * Text of the code2 column for each unit, indexed like populations.
   */
  private ArrayList  countyCodes = new ArrayList();
  /**
   * Counties in the order loadData first meets them while grouping units.
   */
  private ArrayList  distinctCounties = new ArrayList();
  /**
   * Maps a county id to the number of units loadData counted in it.
   */
  private HashMap    countyUnitCounts = new HashMap();

  private ArrayList  pendingCounties = new ArrayList();
  private HashMap    countyCache = new HashMap();
  /**
   * Maps a county id to the list of its unit numbers, built in loadData.
   */
  private HashMap    countyMembers = new HashMap();

  /**
   * Maps the key "unit_neighbour" to the length of the edge they share; loadData builds the unit
   * part from the row number, and sumEdgeWeights looks it up the same way.
   */
  private HashMap    edgeWeights  = new HashMap();
  /**
   * Neighbour list of each unit, indexed like populations, and read by every growth, search and
   * contiguity routine here.
   */
  private ArrayList  adjacency    = new ArrayList();
  /**
   * Bounding-box values of each unit, read from the minlat, maxlat, minlon and maxlon columns and
   * indexed like populations, as are the next three lists.
   */
  private ArrayList  minLats      = new ArrayList();
  private ArrayList  maxLats      = new ArrayList();
  private ArrayList  minLons      = new ArrayList();
  private ArrayList  maxLons      = new ArrayList();
  /**
   * Folder holding the three input files; main sets it before loadData is called.
   */
  private File       baseDir;
  private ArrayList  partitions;
  /**
   * Column separator used by every parsing helper and between values in the printed reports.
   */
  private char delimiter = '\t';

  public VA_splitmethod_100_v1()
  {
    //arraylist for overall partition.
    partitions = new ArrayList();
  }

  /**
   * Main EXECUTION
   */
  public static void main(String[] ZZZ)
  {
    // One instance is reused for every pass; loadData clears the per-unit lists first, so
    // reloading does not append the units a second time.
    VA_splitmethod_100_v1 s = new VA_splitmethod_100_v1();
    // The second root folder replaces the first when it exists.
    File f = new File ("/home/researcher/Dropbox/");
    if (new File("C:/Research/Dropbox/").exists())
      f = new File("C:/Research/Dropbox/");

    // Each pass reloads the data and tries one 100-district plan; a plan that is abandoned or
    // deviates too much is dropped and the next pass starts.
    while (true)
    {
      long t1 = new Date().getTime();
      s.baseDir = new File(f, "VA/base3");
      File simdir =  new File(s.baseDir, "sim100");
      // mkdir returns false without failing when the folder already exists, so later passes reuse
      // it.
      simdir.mkdir();
      System.out.println(s.baseDir);
      s.loadData(s.baseDir);
      s.runPartitioning(100, simdir);
    }
  }


  /**
   * Splits the given units into two groups grown from two seeds, then moves a
   * connected cluster between them so that the first group reaches the target population.
   *
   * @param list ArrayList of units which are to be explored
   * @param targetPop population wanted for the returned group
   * @return the units of the group with the target population, or null
   */
  private ArrayList formDistrict(ArrayList list, double targetPop)
  {
    Random randomizer = new Random();
    //THIS will prevent it from taking too long.
    long startTime = new Date().getTime();


    // targetRatio is the share of the region's population wanted in A; for a 10,000 region and a
    // 4,000 target it is 0.4.
    int regionPop = sumPopulation(list, populations);
    double targetRatio = targetPop / regionPop;

    if (new Double(new Date().getTime() - startTime) / new Double(1000) > new Double(60))
    {
      System.out.println((new StringBuilder("ABORTED PART I DISTRICT FORMATION AFTER WAITING: ")).append(60).toString());
      return null;
    }

    // fullList keeps every unit for the outward search below, while list becomes a working copy
    // from which units are removed as they are assigned.
    ArrayList fullList = list;
    // make a copy of precincts so we don't have to keep reorganizing
    list = (ArrayList) list.clone();
    int A, B;
    ArrayList Acty ,  Bcty ;
    Acty  = new ArrayList();
    Bcty   = new ArrayList();
    // A's seed is a random unit; Acty holds A's units and A its population, and Bcty and B do the
    // same for the second group.
    int startnode = ((Integer) list.get(randomizer.nextInt(list.size()))).intValue();
    Acty.add(new Integer(startnode));
    A = ((Integer) populations.get(startnode)).intValue();
    list.remove(new Integer(startnode));
    // cmerlist is A's frontier, the still-unassigned neighbours of A; entries can repeat and go
    // stale, and are filtered when read.
    ArrayList B7 = (ArrayList) adjacency.get(startnode);
    ArrayList cmerlist = new ArrayList();
    for (int n7 = 0; n7 < B7.size(); n7++)
    {
      int testnode = ((Integer) B7.get(n7)).intValue();
      if (!list.contains(new Integer(testnode)))continue;
      cmerlist.add(new Integer(testnode));
    }

    // the second seed is the unit reached last when searching outward from the first
    ArrayList citylistTT = (ArrayList) fullList.clone();
    // The unit reached last when searching outward from startnode is taken as B's seed, so the two
    // seeds lie far apart in the region.
    int RA2 = findLastReached(startnode, citylistTT);

    // With a single unit, findLastReached returns -1 at once, and this check returns null before
    // that value is used.
    if (list.size() == 0)return (null);
    int newstartnode = ((Integer) list.get(randomizer.nextInt(list.size()))).intValue();
    // The random draw is overwritten, so B's seed is the unit found by findLastReached.
    newstartnode = RA2;
    Bcty.add(new Integer(newstartnode));
    B = ((Integer) populations.get(newstartnode)).intValue();
    list.remove(new Integer(newstartnode));
    ArrayList B8 = (ArrayList) adjacency.get(newstartnode);
    ArrayList Bmerlist = new ArrayList();
    for (int n8 = 0; n8 < B8.size(); n8++)
    {
      int testnode = ((Integer) B8.get(n8)).intValue();
      if (!list.contains(new Integer(testnode)))continue;
      Bmerlist.add(new Integer(testnode));
    }

    boolean repeatB = true;
    boolean addToA = true;
    // A grows when A*(1-r)/r < B, that is when A's share is below r; with r = 0.4 the factor is
    // 1.5, so A = 100 and B = 200 give 150 < 200 and A takes the next unit.
    while (repeatB)
    {
      if (new Double(new Date().getTime() - startTime) / new Double(1000) > new Double(60))
      {
        System.out.println((new StringBuilder("ABORTED EARLY AFTER WAITING: ")).append(60).toString());
        return null;
      }
      // grow whichever group is behind its share of the target ratio
      if ((new Double(A) * ((new Double(1) - targetRatio) / targetRatio)) < new Double(B))
      {
        // An empty frontier for the group that is behind ends the whole alternating growth, even
        // if the other group could still grow.
        if (cmerlist.size() == 0)
        {
          break;
        }
        int testnode;
        // Frontier entries already taken by either group are dropped from the head until an
        // unassigned unit is found or the frontier runs out.
        for (testnode = ((Integer) cmerlist.get(0)).intValue(); !list.contains(new Integer(testnode)); )
        {
          cmerlist.remove(new Integer(testnode));
          if (cmerlist.size() == 0)break;
          //clean up also.
          testnode = ((Integer) cmerlist.get(0)).intValue();
        }
        if (cmerlist.size() == 0)
        {
          break;
        }
        //ADD
        Acty.add(new Integer(testnode));
        A += ( (Integer)populations.get(testnode) ).intValue();
        list.remove(new Integer(testnode));
        //updateFrontier
        ArrayList D4 = (ArrayList) adjacency.get(testnode);
        for (int n4 = 0; n4 < D4.size(); n4++)
        {
          int testnode4 = ((Integer) D4.get(n4)).intValue();
          if (!list.contains(new Integer(testnode4)))continue;
          cmerlist.add(new Integer(testnode4));
        }
      }
      else
      {
        // Same frontier cleanup and growth as for A, applied to B's frontier and totals.
        if (Bmerlist.size() == 0)
        {
          break;
        }
        int testnode;
        for (testnode = ((Integer) Bmerlist.get(0)).intValue(); !list.contains(new Integer(testnode)); )
        {
          Bmerlist.remove(new Integer(testnode));
          if (Bmerlist.size() == 0)break;
          testnode = ((Integer) Bmerlist.get(0)).intValue();
        }
        if (Bmerlist.size() == 0)
        {
          break;
        }
        //ADD
        Bcty.add(new Integer(testnode));
        B += ( (Integer)populations.get(testnode) ).intValue();
        list.remove(new Integer(testnode));
        //updateFrontier
        ArrayList D6 = (ArrayList) adjacency.get(testnode);
        for (int n6 = 0; n6 < D6.size(); n6++)
        {
          int testnode6 = ((Integer) D6.get(n6)).intValue();
          if (!list.contains(new Integer(testnode6)))continue;
          Bmerlist.add(new Integer(testnode6));
        }
      }
      // Growth ends once every unit of the region is in A or B.
      if (list.size() == 0)
      {
        repeatB = false;
      }
    }
    // When growth assigned every unit, A is returned as grown, without the population repair
    // below.
    if (list.size() == 0)
    {
      //EXIT THE LOOP.
      return Acty;
    }
    //go until all remaining counties have been added.
    if (cmerlist.size() == 0)addToA = false;
    // Units left unreached go as one block to A if A's frontier still had entries, otherwise to B;
    // their contiguity is not checked here.
    while (list.size() > 0)
    {
      // Removing while the index advances skips the following unit, so the outer while repeats the
      // pass until list is empty.
      for (int x2 = 0; x2 < list.size(); x2++)
      {
        int testnode = ((Integer) list.get(x2)).intValue();
        int testpop = ((Integer) populations.get(testnode)).intValue();
        if (addToA)
        {
          //addto A
          Acty.add(new Integer(testnode));
          A += testpop;
        }
        else
        {
          //ADD to B
          Bcty.add(new Integer(testnode));
          B += testpop;
        }
        list.remove(new Integer(testnode));
      }
    }
    // When A is short of its target, a connected cluster on the A–B border moves from B to A;
    // otherwise the second branch moves one from A to B.
    if (A < targetPop)
    {
      // A is too small: move a connected cluster on the border from B to A
      ArrayList citylist = (ArrayList) Bcty.clone();
      // zz counts border units tried; at the tenth the split is abandoned with null.
      int zz = 0;
      while (citylist.size()  != 0)
      {
        // A random unit of B is drawn without replacement and counts as a border unit only if it
        // has neighbours in both B and A.
        int z1 = ((Integer) citylist.get(randomizer.nextInt(citylist.size ()))).intValue();
        citylist.remove(new Integer(z1));
        int z1foundInB    = 0;
        int z1foundInAlso = 0;
        ArrayList b4b = (ArrayList) adjacency.get(z1);
        for (int z3 = 0; z3 < b4b.size(); z3++)
        {
          int neighbor = ((Integer) b4b.get(z3)).intValue();
          if (Bcty.contains(new Integer(neighbor)))
          {
            z1foundInB++;
          }
          if (Acty.contains(new Integer(neighbor)))
          {
            z1foundInAlso++;
          }
        }
        if ((z1foundInB > 0) && (z1foundInAlso > 0))
        {
          zz += 1;
          if (zz >= 10)
          {
            return null;
          }
          // Trial copies are changed, so a rejected cluster leaves Acty and Bcty as they were for
          // the next try.
          ArrayList Bx = (ArrayList) Bcty.clone();
          ArrayList Ax = (ArrayList) Acty.clone();
          ArrayList doneTestList = new ArrayList();
          doneTestList.add(new Integer(z1));
          //move z1 to A
          Ax.add(new Integer(z1));
          Bx.remove(new Integer(z1));
          int potentialprecinctpop = ( (Integer)populations.get( z1 )).intValue();
          int q = 0;
          // Breadth-first from z1 over B's units, moving whole neighbour rings to A until A plus
          // the moved population reaches the target; with A = 3,800, target 4,000 and z1 at 150
          // people, 3,950 is still short, so z1's B neighbours are added.
          while ((A + potentialprecinctpop) < targetPop && q < doneTestList.size())
          {
            //growtest
            int testnode = ((Integer) doneTestList.get(q)).intValue();
            q += 1;
            ArrayList D5 = (ArrayList) adjacency.get(testnode);
            for (int n5 = 0; n5 < D5.size(); n5++)
            {
              int testnode5 = ((Integer) D5.get(n5)).intValue();
              if (doneTestList.contains(new Integer(testnode5)))continue;
              //filter by B
              if (!Bcty.contains(new Integer(testnode5)))continue;
              doneTestList.add(new Integer(testnode5));
              //REMOVE FROM B and add to A
              Ax.add(new Integer( testnode5 ));
              Bx.remove(new Integer( testnode5 ));
              potentialprecinctpop += ((Integer) populations.get( testnode5 )).intValue();
            }
          }
          //ENSURE THAT B IS STILL CONTIG
          if (this.isContiguous(Bx , adjacency) == false)
          {
            // If what is left of B is split into pieces, another border unit is tried, and that
            // try still counts toward the limit of 10.
            continue;
          }
          // The new A is returned; the caller takes the remaining units as the other side.
          return Ax;
        }
      }
      return null;
    }
    else
    {
    // A is too large: move a connected cluster on the border from A to B
    double needed = new Double(regionPop) - targetPop;
    // needed is the population B should end with; for a 10,000 region and a 4,000 target it is
    // 6,000, and the cluster moved from A to B grows until B reaches it.
    ArrayList citylist2 = (ArrayList) Acty.clone();
    int q3 = 0;
    while (citylist2.size()  != 0)
    {
      int z2 = ((Integer) citylist2.get(randomizer.nextInt(citylist2.size ()))).intValue();
      citylist2.remove(new Integer(z2));
      int z1foundInA    = 0;
      int z1foundInBotherside = 0;
      ArrayList b2 = (ArrayList) adjacency.get(z2);
      for (int z5 = 0; z5 < b2.size(); z5++)
      {
        int neighbor = ((Integer) b2.get(z5)).intValue();
        if (Acty.contains(new Integer(neighbor)))
        {
          z1foundInA++;
        }
        if (Bcty.contains(new Integer(neighbor)))
        {
          z1foundInBotherside++;
        }
      }
      if ((z1foundInA > 0) && (z1foundInBotherside > 0))
      {
        q3 += 1;
        if (q3 >= 10)
        {
          return null;
        }
        ArrayList Ax = (ArrayList) Acty.clone();
        ArrayList Bx = (ArrayList) Bcty.clone();
        ArrayList doneTestList2 = new ArrayList();
        doneTestList2.add(new Integer( z2 ));
        Bx.add(new Integer( z2 ));
        Ax.remove(new Integer( z2 ));
        int AverseBpop = ( (Integer)populations.get( z2 )).intValue();
        int q4 = 0;
        // Same breadth-first cluster growth as above, drawing on A's units and moving them into
        // Bx.
        while ((B + AverseBpop) < needed && q4 < doneTestList2.size())
        {
          int testnode6 = ((Integer) doneTestList2.get(q4)).intValue();
          q4 += 1;
          ArrayList D6 = (ArrayList) adjacency.get(testnode6);
          for (int n6 = 0; n6 < D6.size(); n6++)
          {
            int testnode6b = ((Integer) D6.get(n6)).intValue();
            if (doneTestList2.contains(new Integer(testnode6b)))continue;
            //filter by A
            if (!Acty.contains(new Integer(testnode6b)))continue;
            doneTestList2.add(new Integer( testnode6b ));
            Bx.add(new Integer( testnode6b ));
            Ax.remove(new Integer( testnode6b ));
            AverseBpop += ((Integer) populations.get( testnode6b )).intValue();
          }
        }
        //ENSURE THAT A IS STILL CONTIG
        if (this.isContiguous(Ax , adjacency) == false)
        {
          // A reduced A that falls into pieces is rejected and another border unit is tried.
          continue;
        }
        return Ax;
      }
    }
  }
  // Reached when every border candidate was rejected or the candidate list ran out.
  return null;
  }


  /**
   * Grows a district county by county until it passes the target population, then
   * splits the last county so the district comes close to the target.
   * Returns [district units, remaining units, district pop, last county, tries] or null.
   */
  private ArrayList searchDistrict(double targetPop, ArrayList ctyList)
  {
    // Prints one marker per call, so the console shows how many district searches were run.
    System.out.print(" |");

    // Works on a copy, so the caller's unit list is left unchanged.
    ArrayList citylist = (ArrayList) ctyList.clone();

    Random randomizer = new Random();

    ArrayList districtElements = new ArrayList();
    int districtPop = 0;

    // frontier holds unassigned neighbours of the district grown so far, used to choose the next
    // county.
    ArrayList frontier = new ArrayList();
    frontier.clear();

    // deletions holds the units of the county taken in the latest pass, the county that may have
    // to be split.
    ArrayList deletions = new ArrayList();
    deletions.clear();

    // a counts county passes; after 500 the search gives up.
    int a = 0;

    ArrayList part1out = new ArrayList();
    ArrayList part1leftover = new ArrayList();

    // start with the county of a random unit
    int currentcty = ((Integer) countyIds.get(((Integer) citylist.get(randomizer.nextInt(citylist.size()))).intValue())).intValue();

    // Each pass adds every remaining unit of currentcty, then either splits that county or picks
    // the next county from the frontier.
    while (true)
    {
    a += 1;

    if (a > 500)
      {
      System.out.println((new StringBuilder(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...")).toString());
      return null;
      }

    else
    {
      deletions.clear();
      // Snapshots before the county is added: t1p2clone is the district without it, t2p2 is every
      // unit still free including it, and newdistpop is the population before it.
      ArrayList t1p2clone = (ArrayList) districtElements.clone();

      ArrayList t2p2 = (ArrayList) citylist.clone();

      int newdistpop = districtPop;

      // move every remaining unit of the current county into the district
      for (int i = (citylist.size() -1); i >= 0; i--)
      {
        // The loop runs backward, so removing the unit at index i does not shift the units still
        // to be visited.
        int testvtd = ((Integer) citylist.get(i)).intValue();
        int currentcountyID = ((Integer) countyIds.get(testvtd)).intValue();
        if (currentcountyID == currentcty)
        {
          // A unit joining the district leaves the frontier, so frontier entries stay units that
          // are still free.
          if (frontier.contains(new Integer(testvtd)))
            frontier.remove(new Integer(testvtd));

          districtElements.add(new Integer(testvtd));
          citylist.remove(new Integer(testvtd));
          districtPop = districtPop + (((Integer) populations.get(testvtd)).intValue());

          deletions.add(new Integer(testvtd));
          ArrayList a5 = (ArrayList) adjacency.get(testvtd);

          for (int b = 0; b < a5.size(); b++)
          {
          int neighb = ((Integer) a5.get(b)).intValue();
          if (!citylist.contains(new Integer(neighb)))
            continue;
          if (frontier.contains(new Integer(neighb)))
            continue;

          frontier.add(new Integer(neighb));
          }
        }
      }

      // Once a county pushes the district past the target, that county is split instead of being
      // taken whole.
      if (districtPop > targetPop)
      {
        // the units left before this county was taken must be contiguous
        boolean CONTIG = isContiguous(t2p2, adjacency);
        // If the units that were free before this county are not connected, the search is
        // abandoned.
        if (CONTIG != true)
        {
        System.out.println((new StringBuilder(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.")).toString());
        return null;
        }

        ArrayList t1out;
        t1out = null;

        int CLUSTERATTEMPTS = 0;

        double bestsolscore = new Double(99999999);

        // The county's own units must be connected for formDistrict to grow groups inside it.
        if (isContiguous(deletions, adjacency) == false)
        return null;
        while (true)
        {
        CLUSTERATTEMPTS += 1;

        // Each pass tries up to 100 random splits of the county before giving up.
        if (CLUSTERATTEMPTS > 100)
        {
        System.out.println((new StringBuilder(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: ").append(currentcty)).toString());
        return null;
        }

        // Every attempt starts again from the district without the county and the free units
        // without it.
        ArrayList deletionsclone2 = (ArrayList) t1p2clone.clone();

        int newdistpop2 = newdistpop;

        ArrayList remaininggroup = (ArrayList) citylist.clone();

        // split the last county so that the district gets close to the target
        ArrayList p1mergesol = formDistrict(deletions, targetPop - (new Double(newdistpop2).doubleValue()));

        // formDistrict was asked for the part of the county that brings the district to the
        // target; for a 50,000 target and 46,500 before the county it asks for 3,500.
        if (p1mergesol != null)
        {
        // mergeddistpop is the district population if the chosen part of the county joins it.
        int mergeddistpop  = newdistpop2 + sumPopulation(p1mergesol, populations);

        // Units of the county in formDistrict's result join the district; the rest join the
        // remaining units.
        for (int c = 0; c < deletions.size(); c++)
        {
        Integer item = ((Integer) deletions.get(c));
        if (p1mergesol.contains(item))
        {
        deletionsclone2.add(item);
        }
        else
        remaininggroup.add(item);
        }

        // Only splits within 300 people of the target are kept; a 3,700 part in the example above
        // gives 50,200, a gap of 200, which passes.
        double popdiff = Math.abs(new Double(mergeddistpop).doubleValue() - targetPop);
        if (popdiff < new Double(300))
        {
        //check contiguity.
        boolean goodContiguity = true;
        goodContiguity = isContiguous(deletionsclone2, adjacency);
        if (goodContiguity == true)
        {
        boolean remainingcontiguity = true;
        remainingcontiguity = isContiguous(remaininggroup, adjacency);
        if (remainingcontiguity == true)
        {
        // t1out holds, in order, the district units, the remaining units, the district population,
        // the split county and the attempt number.
        double countySolScore = sumEdgeWeights(deletionsclone2, remaininggroup, adjacency);
        if (countySolScore < bestsolscore)
        {
        t1out = new ArrayList();
        t1out.add( ((ArrayList) deletionsclone2.clone()) );
        t1out.add( ((ArrayList) remaininggroup.clone()) );
        t1out.add( new Integer (mergeddistpop) );
        t1out.add( new Integer(currentcty) );
        t1out.add( new Integer( CLUSTERATTEMPTS ) );
        }

        // The first split passing both contiguity checks is returned; bestsolscore is still at its
        // start value, so t1out is filled unless the boundary score reaches 99,999,999.
        return t1out;
        }
        }
        }
        }
        }
        }

        // continue with the county of a random frontier unit
        currentcty = 0;
        // The next county is that of a random frontier unit; with an empty frontier currentcty
        // stays 0, later passes add only units of county 0 if any, and the pass limit of 500 ends
        // the search.
        while (frontier.size() > 0)
        {
          int newadd = ((Integer) frontier.get(randomizer.nextInt(frontier.size ()))).intValue();
          if (citylist.contains(new Integer(newadd)))
          {
            currentcty = ((Integer) countyIds.get(newadd)).intValue();
            break;
          }
        }
      }
    }
  }

  // Splits all units into districts by repeated bisection and writes the result.
  private void runPartitioning(int DistrictCount, File simdir)
  {
    // Fills dists, mapping each unit to a region number, by splitting regions until each stands
    // for one district, then reports the deviations and passes the plan to writeSimulation.
    System.out.println((new StringBuilder("Starting PART 1...")).toString());
    partitions.clear();
    partitions.add(null);

    HashMap dists;
    int[] regionPopulations;
    HashMap regionElements;

    dists  = new HashMap();

    //contains all precincts.
    ArrayList startList;
    startList = new ArrayList();

    // Units are numbered 1 to size-1 as in loadData; startList collects them and pop their total.
    int pop = 0;
    for (int i = 1; i < populations.size(); i++)
    {
      pop += ((Integer) populations.get(i)).intValue();
      startList.add( new Integer (i));
    }

    System.out.println((new StringBuilder("STATEWIDE pop: ")).append(pop).toString());

    // The ideal district population divides the total by 100, the district count main passes in.
    double idealPopulation = new Double(pop) / new Double(100);

    System.out.println((new StringBuilder("IdealDistrictPop: ")).append(  idealPopulation ).toString());

    ArrayList startList2 = (ArrayList) startList.clone();

    regionElements = new HashMap();
    regionElements.put(new Integer(1), startList);

    // regionPopulations is filled only after splitting ends, from the final unit lists.
    regionPopulations = new int[DistrictCount + 1];
    regionPopulations[1] = pop;
    for (int ie = 2; ie <= DistrictCount; ie++)
      regionPopulations[ie] = 0;
    // number of districts each region still has to be split into
    ArrayList splitsRemaining;
    // Indexed by region number with slot 0 as a placeholder; region 1 starts with all
    // DistrictCount districts, and each new region is appended, so a region's number equals the
    // list size when it is made.
    splitsRemaining = new ArrayList();
    splitsRemaining.add(new Integer(0));
    splitsRemaining.add(new Integer(DistrictCount));

    ArrayList myp1options = new ArrayList();

    ArrayList myp2options = new ArrayList();

    // Every unit starts in region 1.
    for (int u = 1; u < populations.size(); u++)
    {
      dists.put(new Integer(u), new Integer(1));
    }

    // Region 1 gets its own copy of the full list, so startList2 stays in unit order for the
    // output file.
    regionElements.put(new Integer(1), startList2.clone());

    // a region is split again until it stands for a single district
    int j1 = 1;
    // A region with more than one district left is split again with j1 unchanged, and j1 advances
    // once it has one; since every split keeps the sum of entries at DistrictCount, exactly
    // regions 1 to DistrictCount exist at the end.
    while (j1 <= DistrictCount)
    {
      System.out.println((new StringBuilder("round: ")).append(j1).toString());
      if (((Integer) splitsRemaining.get(j1)).intValue() > 1)
      {
        // ALSG is half the district count rounded down and GRTR the rest; 25 districts give 12 and
        // 13, and the part cut off takes ALSG districts.
        int ALSG = new Double(Math.floor(  ((new Double( ((Integer) splitsRemaining.get(j1)).intValue()).doubleValue()) / (new Double(2).doubleValue()))  )).intValue();

        int GRTR = ((Integer) splitsRemaining.get(j1)).intValue() - ALSG;

        ArrayList t2 = (ArrayList) ((ArrayList) regionElements.get(new Integer(j1))).clone();

        double part1prop = new Double(ALSG) / new Double(((Integer) splitsRemaining.get(j1)).intValue());

        // Target population of the part cut off; with an ideal of 80,000 and ALSG = 12 it is
        // 960,000.
        double TOTALVOTES = new Double(ALSG) * idealPopulation;

        boolean repeatdist = true;
        int DONE = 0;
        int successes = 0;

        double lowestFoundScore = new Double(9999999);

        ArrayList lowestresult = null;

        double lowestdiff = new Double(999999);

        while (repeatdist)
        {
          DONE += 1;
          // After more than 100 tries with no usable split, the whole plan is abandoned and
          // nothing is written.
          if ((DONE > 100) && (lowestresult == null))
          {
          System.out.println((new StringBuilder("abandoned after: ")).append(j1).append(" 100 unsuccessful tries...").toString());
          return;
          }

          // Each try starts searchDistrict afresh on a copy of the region, so results differ by
          // their random choices.
          myp1options = searchDistrict(TOTALVOTES, (ArrayList) t2.clone());

          if (myp1options == null)
          continue;

          else
          {
          successes += 1;

          double currentscore = 9999999;

          ArrayList myp1options1 = (ArrayList) myp1options.get(0);
          ArrayList myp1options2 = (ArrayList) myp1options.get(1);
          int myp1options3 = ((Integer) myp1options.get(2)).intValue();
          int myp1options6 = ((Integer) myp1options.get(3)).intValue();
          int mdtries      = ((Integer) myp1options.get(4)).intValue();

          currentscore = sumEdgeWeights(myp1options1, myp1options2, adjacency);

          double shortfall = Math.abs((new Double(myp1options3).doubleValue()) - (TOTALVOTES));

          int partOffPop = sumPopulation(myp1options1, populations);

          // keep the split with the lowest boundary score, ties broken by population difference
          if ((currentscore < lowestFoundScore) || ((currentscore == lowestFoundScore) && (shortfall < lowestdiff)))
          {
          // Lower total shared-edge length across the cut wins; on an equal score, the result
          // closer to the target population wins.
          lowestresult = (ArrayList) myp1options.clone();
          lowestFoundScore = currentscore;
          lowestdiff = shortfall;
          }

          System.out.println((new StringBuilder(" OUTCOME: pop: ")).append(myp1options3).append(" offpop: ").append(partOffPop).append(" dpcts: ").append(myp1options1.size()).append(" score: ").append(currentscore).append(" lastcty: ").append(myp1options6).append(" mdtries: ").append(mdtries).toString());

          // accept the best split after more than 3 results or more than 1000 tries
          if ((DONE > 1000) || (successes > 3))
          {
          // This check runs only after a success, so lowestresult is set when it is read.
          ArrayList dists1minconnect = (ArrayList) lowestresult.get(0);

          ArrayList dists2minconnect = (ArrayList) lowestresult.get(1);

          int dists3minconnect = ((Integer) lowestresult.get(2)).intValue();

          for (int v = 0; v < t2.size(); v++)
          {
          int Z = ((Integer) t2.get(v)).intValue();

          // Units outside the chosen part get the number of the new region, which is the current
          // list size before the add below, the same key used for its unit list.
          int tgtlvl = splitsRemaining.size();

          if (dists1minconnect.contains(new Integer(Z)))
          tgtlvl = j1;

          dists.put(new Integer(Z), new Integer(tgtlvl));
          }
          int PART1A = sumPopulation(dists1minconnect, populations);

          int PART1B = sumPopulation(dists2minconnect, populations);

          // CR is the chosen part's actual share of the region's population, printed beside the
          // wanted share part1prop.
          double CR = new Double(PART1A).doubleValue() / new Double(PART1A + PART1B).doubleValue();

          System.out.println((new StringBuilder("part1prop target: ")).append(part1prop).append(delimiter).append(" Actual target: ").append(CR).toString());

          regionElements.put(new Integer(j1), dists1minconnect.clone());
          regionElements.put(new Integer(splitsRemaining.size()), dists2minconnect.clone());

          //add to splitsremaining
          splitsRemaining.set(j1, new Integer(ALSG));
          // Region j1 now holds ALSG districts and is split again on the next pass; the new region
          // holds GRTR and waits its turn.
          splitsRemaining.add(new Integer (GRTR));
          repeatdist = false;
          break;
          }
          }
        }
      }
      else
      {
        // Only a region with one district left moves the loop to the next region.
        j1++;
      }
      System.out.println (splitsRemaining);
    }

    System.out.println((new StringBuilder("Preliminary Population Calculations")).toString());

    double[] districtDeviations = new double[DistrictCount + 1];

    int MAXV = 0;
    int MINV = 999999999;

    // Recomputes each district's population from its final unit list and tracks the smallest and
    // largest.
    for (int lp = 1; lp <= DistrictCount; lp++)
    {
      regionPopulations[lp] = sumPopulation( (ArrayList)regionElements.get(new Integer(lp)), populations);
      if (regionPopulations[lp] < MINV)MINV = regionPopulations[lp];
      if (regionPopulations[lp] > MAXV)MAXV = regionPopulations[lp];

      districtDeviations[lp] = (new Double(regionPopulations[lp])) - idealPopulation;
      // Each report line holds the district number, population, percent of the ideal and deviation
      // from it.
      String Devout =  (new StringBuilder(String.valueOf(Integer.toString(lp)))).append(delimiter).append(Integer.toString(regionPopulations[lp])).append(delimiter).append(Double.toString(100*regionPopulations[lp]/idealPopulation)).append(delimiter).append(Double.toString(districtDeviations[lp])).toString();
      System.out.println((new StringBuilder(Devout).toString()));
    }

    // maxdev is the largest distance of any district from the ideal, taken from the extremes MINV
    // and MAXV.
    double MAXMAXDEV = Math.max(Math.abs(MAXV - idealPopulation),Math.abs(MINV - idealPopulation));

    System.out.println((new StringBuilder("low: ")).append(MINV).append(delimiter).append("high: ").append(MAXV).append(delimiter).append("maxdev: ").append(MAXMAXDEV).toString());

    // Sounds the system beep when a plan is finished.
    Toolkit.getDefaultToolkit().beep();
    // startList2 lists the units in order 1 to N, which fixes the line order of the output file.
    this.writeSimulation(MAXMAXDEV, startList2, dists, simdir);
  }


  // Sums the weights of all edges running from a unit in one to a unit in two.
  private double sumEdgeWeights(ArrayList one, ArrayList two, ArrayList adjacency)
  {
    // For each unit in one and each of its neighbours in two, the weight stored under
    // "unit_neighbour" is added; unit 5 with neighbours 6 and 9 in two at lengths 1.2 and 0.8 adds
    // 2.0.
    double edgeSum  =  new Double(0);

    for (int m = 0; m < one.size(); m++)
    {
      int element = ((Integer) one.get(m)).intValue();
      ArrayList onesneighbors = (ArrayList) adjacency.get(element);
      for (int pq = 0; pq < onesneighbors.size(); pq++)
      {
        int neighbor = ((Integer) onesneighbors.get(pq)).intValue();
        if (two.contains(new Integer(neighbor)))
        {
          edgeSum += (Double) edgeWeights.get(element+"_"+neighbor);
        }
      }
    }
    return (edgeSum);
  }


  /**
   * Writes the plan only when its largest deviation is at most 800, into a new folder with a
   * randomly drawn name.
   */
  private void writeSimulation(double maxmaxdev, ArrayList startList2, HashMap dists, File mydir)
  {
    if (maxmaxdev > new Double(800))
    {
      System.out.println((new StringBuilder("NOT OUTPUTING SIMULATION BECAUSE MAXDEV: ")).append(maxmaxdev).toString());
      return;
    }
    System.out.println((new StringBuilder("OUTPUT SIMFILE: ")).append(mydir).toString());

    // pick a random folder name that is not taken yet
    int dohq = 0;
    // Folder names are random integers from 0 to 49,999, drawn again while the name is already
    // taken.
    int dhhq = 50000;
    int randx = dohq + (int) (Math.random() * dhhq);
    File finalsimdir = new File (mydir, Integer.toString(randx));
    while (finalsimdir.exists())
    {
      dohq = 0;
      dhhq = 50000;
      randx = dohq + (int) (Math.random() * dhhq);
      finalsimdir = new File (mydir, Integer.toString(randx));
    }
    finalsimdir.mkdir();

    System.out.println((new StringBuilder("finalsimfolder: ")).append(finalsimdir).toString());

    // ass.txt is created empty before lines are appended, so a file left from an earlier run in
    // the same folder cannot add lines.
    File assfile = new File(finalsimdir, "ass.txt");
    createEmptyFile(assfile);

    // one line per unit with its district number
    for (int q = 0; q < startList2.size(); q++)
    {
      // Line q holds the region number of the q-th unit of startList2.
      int distNumber = ((Integer) dists.get(new Integer(((Integer) startList2.get(q)).intValue()))).intValue();
      String linedist = Integer.toString(distNumber);
      writeLine(assfile, linedist);
    }

    for (int q = 0; q < startList2.size(); q++)
    {
    }
  }


  /**
   * Adds the population of each listed unit; an empty list gives 0 and a unit listed twice counts
   * twice.
   */
  private static int sumPopulation(ArrayList cities, ArrayList pops)
  {
    int sum = 0;
    for (int i = 0; i < cities.size(); i++)
    {
      int city = ((Integer) cities.get(i)).intValue();
      sum += ((Integer) pops.get(city)).intValue();
    }
    return sum;
  }

  // Breadth-first search from firstCounty over precincts; returns the unit reached last.
  private int findLastReached(int firstCounty, ArrayList precincts)
  {
    // Breadth-first: countiesDone is both the visit order and the queue, i marks the next unit to
    // expand, and only units in precincts are taken.
    ArrayList countiesDone = new ArrayList();
    countiesDone.add(new Integer(firstCounty));
    int i = 0;
    int lastCounty = -1;
    // The search stops once as many units are visited as precincts holds; if firstCounty is the
    // only unit, it returns -1 without expanding.
    while (countiesDone.size() < precincts.size())
    {
      int thisCounty = ((Integer) countiesDone.get(i)).intValue();
      i++;
      ArrayList neighborCounties = (ArrayList) adjacency.get(thisCounty);
      for (int j = 0; j < neighborCounties.size(); j++)
      {
        int neighborCounty = ((Integer) neighborCounties.get(j)).intValue();
        if (countiesDone.contains(new Integer(neighborCounty)))
          continue;
        if (!precincts.contains(new Integer(neighborCounty)))
          continue;
        countiesDone.add(new Integer(neighborCounty));
        lastCounty = neighborCounty;
      }
    }
    return lastCounty;
  }


  /**
   * Depth-first search from the first element over neighbours inside set, then a comparison of the
   * visited count with set's size; an empty set counts as connected.
   */
  private static boolean isContiguous(ArrayList set, ArrayList adjacency)
  {
  boolean returnGood = true;

  if (set.size() <= 0)
  {
    return true;
  }
  ArrayList elementsDone = new ArrayList();
  int start = ((Integer) set.get(0)).intValue();
  elementsDone.add(new Integer(start));

  ArrayList neighbors = (ArrayList) adjacency.get(start);
  ArrayList queue = new ArrayList();
  int j;
  for (j = 0; j < neighbors.size(); j++)
  {
    int neighbor = ((Integer) neighbors.get(j)).intValue();
    if (set.contains(new Integer(neighbor)))
      queue.add(new Integer(neighbor));
  }
  while (queue.size() > 0)
  {
    // queue is used as a stack, taking its last entry.
    int current = ((Integer) queue.get(queue.size() - 1)).intValue();
    queue.remove(queue.size() - 1);
    if (!elementsDone.contains(new Integer(current)))
      elementsDone.add(new Integer(current));
    neighbors = (ArrayList) adjacency.get(current);
    for (j = 0; j < neighbors.size(); j++)
    {
      int neighbor = ((Integer) neighbors.get(j)).intValue();
      if (!queue.contains(new Integer(neighbor)))
      {
      if (!elementsDone.contains(new Integer(neighbor)))
      {
        if (set.contains(new Integer(neighbor)))
          queue.add(new Integer(neighbor));
      }
      }
    }
  }
  // Example: set {1, 2, 3} where 1 and 2 touch and 3 touches neither visits only 1 and 2, so 2 ≠ 3
  // gives false.
  if (elementsDone.size() != set.size())
    returnGood = false;
  return returnGood;
  }


  /**
   * Reads the three input files row by row into the per-unit lists and then groups the units by
   * county; every other method relies on these lists.
   */
  private void loadData(File baseDir)
  {
    ArrayList fileStack = new ArrayList();

    System.out.println((new StringBuilder("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: ")).append(baseDir.toString()).toString());

    // Each touches line holds a unit id and then its neighbour ids; the lengths line of the same
    // row holds the edge lengths in the same column order.
    File touchesFile = new File(baseDir, "touches_java.txt");

    File lengthsFile = new File(baseDir, "lengths_java.txt");

    File votesFile = new File(baseDir, "votes_java.txt");

    populations.clear();
    countyIds.clear();
    adjacency.clear();
    minLats.clear();
    maxLats.clear();
    minLons.clear();
    maxLons.clear();
    countyCodes.clear();

    // index 0 is unused; units are numbered from 1
    populations.add(null);
    countyIds.add(null);
    adjacency.add(null);
    minLats.add(null);
    maxLats.add(null);
    minLons.add(null);
    maxLons.add(null);
    countyCodes.add(null);

    ArrayList allVotesFileLines = this.readLines(votesFile);
    ArrayList touchesLines = this.readLines(touchesFile);
    ArrayList lengthsLines = this.readLines(lengthsFile);

    // the first line of the votes file holds the column names
    HashMap columnMap = this.indexColumns((String) allVotesFileLines.get(0));

    // ALRC holds the unit id read from the first column of each touches line, used for the county
    // grouping.
    ArrayList ALRC = new ArrayList();

    // The three files are paired by position: touches line j, lengths line j and votes line j+1,
    // after the header, all describe unit j+1.
    for (int j = 0; j < touchesLines.size(); j++)
    {
      String line = (String) touchesLines.get(j);
      String lengthline = (String) lengthsLines.get(j);
      String allvotesline = (String) allVotesFileLines.get(j + 1);

      int myindex   = Integer.parseInt(getColumn(line, 0 ));
      ALRC.add(new Integer(myindex));

      // Columns 1 to 999 of the touches line are the neighbour ids.
      ArrayList ALA = this.parseIntList(getColumnRange(line, 1, 999));
      adjacency.add(ALA);

      //now get edge weights
      for (int l = 0; l < ALA.size(); l++)
      {
        int database = ((Integer) ALA.get(l)).intValue();
        // The unit part of the key is the row number j+1, not the id read from column 0.
        String keys = new String((j+1)+"_"+database);
        // Neighbour l sits in column l+1 of the touches line, so its length is read from column
        // l+1 of the lengths line.
        double edgeweight = Double.parseDouble(getColumn(lengthline, l + 1));
        edgeWeights.put(keys, new Double (edgeweight));
      }

      String currentRowNumber = getColumn(allvotesline,((Integer) columnMap.get("rownumber")).intValue());

      String cpsi = getColumn(allvotesline, ((Integer) columnMap.get("totalpop")).intValue());
      String cpsi2 = cpsi;

      // A population of "NA" is stored as 0, so such units add nothing to any sum.
      if (cpsi.equals("NA"))
      {
        cpsi2 = "0";
      }
      populations.add(new Integer(Integer.parseInt(cpsi2)));

      String currentCtyS = "";

      currentCtyS = getColumn(allvotesline, ((Integer) columnMap.get("cty")).intValue());

      countyIds.add(new Integer(Integer.parseInt(currentCtyS)));

      String currentCtyS2 = "";

      currentCtyS2 = getColumn(allvotesline, ((Integer) columnMap.get("code2")).intValue());

      countyCodes.add(currentCtyS2);

      double cminlt = Double.parseDouble(getColumn(allvotesline, ((Integer) columnMap.get("minlat")).intValue()));
      minLats.add(new Double(cminlt));
      double cmaxlt = Double.parseDouble(getColumn(allvotesline, ((Integer) columnMap.get("maxlat")).intValue()));
      maxLats.add(new Double (cmaxlt));

      double cminln = Double.parseDouble(getColumn(allvotesline, ((Integer) columnMap.get("minlon")).intValue()));
      minLons.add(new Double(cminln));
      double cmaxln = Double.parseDouble(getColumn (allvotesline, ((Integer) columnMap.get("maxlon")).intValue()));
      maxLons.add(new Double (cmaxln));
    }

    System.out.println ("==============FINISHED FILE READING ==============");

    distinctCounties.clear();
    countyUnitCounts.clear();
    pendingCounties.clear();
    countyCache.clear();
    countyMembers.clear();

    // group the units by county
    for (int x = 0; x < ALRC.size(); x++)
    {
      // The county is looked up by the id from column 0, used as an index into countyIds.
      int unit = ((Integer) ALRC.get(x)).intValue();
      int county = ((Integer) countyIds.get(unit)).intValue();
      if (!distinctCounties.contains(new Integer(county)))
      {
        distinctCounties.add(new Integer(county));
        countyUnitCounts.put(new Integer(county), new Integer(0));
      }
      countyUnitCounts.put(new Integer(county), new Integer(((Integer) countyUnitCounts.get(new Integer(county))).intValue() + 1));
      if (!countyMembers.containsKey(new Integer(county)))
      {
        countyMembers.put(new Integer(county), new ArrayList());
      }
      ArrayList members = (ArrayList) countyMembers.get(new Integer(county));
      members.add(new Integer(unit));
      countyMembers.put(new Integer(county), members);
    }
    }

    /**
     * Returns every line of the file; on an IOException the lines read so far, possibly none, are
     * returned without any message.
     */
    private static ArrayList readLines(File file)
    {
      ArrayList al;
      al = new ArrayList();

      try
      {
        BufferedReader br = new BufferedReader(new FileReader (file));

        String line;

        while ((line = br.readLine()) != null)
          al.add(line);
        br.close();
      }
      catch (IOException e)
      {
      }

      return al;
    }


  /**
   * Splits the text at each delimiter and parses each piece; "3\t7\t12" gives 3, 7 and 12.
   */
  private ArrayList parseIntList(String ints)
  {
    // parses tab-delimited ints into an array
    ArrayList ial = new ArrayList();
    while (ints.length() > 0)
    {
      String nextInt;
      int delimIndex = ints.indexOf(delimiter);
      // Without a delimiter after position 0, the rest of the text is parsed as the last number.
      if (delimIndex > 0)
      {
        nextInt = ints.substring(0, delimIndex);
        ints = ints.substring(delimIndex + 1);
      }
      else
      {
        nextInt = ints;
        ints = "";
      }
      int myint = Integer.parseInt(nextInt);
      ial.add(new Integer(myint));
    }
    return ial;
  }


  // Returns the given tab-separated column of a line, without double quotes.
  private String getColumn(String line, int colindex)
  {
    // Counts delimiters to know which column each character is in and keeps only the characters of
    // column colindex.
    String arr = "";
    char beginchar = delimiter;
    int gotindex = 0;
    for (int l = 0; l < line.length(); l++)
    {
      // Example: in a\t"b"\tc, column 1 gives b, since quote characters are dropped; a column past
      // the end gives an empty string.
      if (line.charAt(l) == beginchar)
      {
        gotindex++;
      }
      else
      {
        if (gotindex == colindex)
        {
          if (line.charAt(l) == '\"')
            continue;
          arr += line.charAt(l);
        }
      }
    }
    return arr;
  }


  // Maps each column name of a header line to its index.
  private HashMap indexColumns(String colsL)
  {
    // Example: the header rownumber\ttotalpop maps rownumber to 0 and totalpop to 1; quotes are
    // kept in names, and a repeated name keeps its last index.
    HashMap arr = new HashMap();
    int beginindex;

    int xc = 0;
    String sc = colsL;
    while (sc.length() > 0)
    {
      beginindex = sc.indexOf(delimiter);
      // Each name ends at the next delimiter; the text after the last one is the final name.
      if (beginindex >= 0)
      {
        String key = sc.substring(0, beginindex);
        sc = sc.substring(beginindex + 1);
        arr.put(key, new Integer(xc));
      }
      else
      {
        arr.put(sc, new Integer(xc));
        sc = "";
      }
      xc++;
    }
    return arr;
  }

  // Returns columns 1 to range_end of a line, still tab-separated, without double quotes.
  private String getColumnRange(String line, int range_start, int range_end)
  {
    // Characters are kept from column 1 to column range_end, and the delimiters between them are
    // kept as well.
    String arr = "";
    char beginchar = delimiter;
    int gotindex = 0;
    for (int l = 0; l < line.length(); l++)
    {
      if (line.charAt(l) == beginchar)
      {
        gotindex++;
        if (gotindex > range_end)
          break;
        // The delimiter that ends column 0 is not copied, so the result starts at column 1;
        // "5\t2\t9" gives "2\t9".
        if (gotindex <= 1)
          continue;
        arr += beginchar;
      }
      else
      {
        if ((gotindex > 0) && (gotindex <= range_end))
        {
          if (line.charAt(l) == '\"')
            continue;
          arr += line.charAt(l);
        }
      }
    }
    return arr;
  }

  /**
   * Leaves the file empty: it is created if missing, then opened for writing without append, which
   * removes any content; the line list is empty, so nothing is written.
   */
  private static void createEmptyFile(File file)
  {
    try
    {
      file.createNewFile();
    }
    catch (IOException updateLocalColumnsError)
    {
    }
    ArrayList lines = new ArrayList();
    try
    {
      PrintWriter pw = new PrintWriter(new FileWriter(file));
      for (int j = 0; j < lines.size(); j++)
      {
        pw.println((String) lines.get(j));
      }
      pw.close();
    }
    catch (IOException ex)
    {
      System.out.println("An I/O exception has occurred");
      System.out.println((new StringBuilder("couldn't createnewfile: ")).append(file).toString());
    }
  }

  // Appends one line to the file.
  private static void writeLine(File file, String line)
  {
    try
    {
      // Opens the file in append mode for this one line and closes it again, so each call adds
      // exactly one line.
      BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
      bw.write(line);
      bw.newLine();
      bw.close();
    }
    catch (IOException ex)
    {
      System.out.println("An I/O exception has occurred");
      System.out.println((new StringBuilder("couldn't write to: ")).append(file).toString());
    }
  }

}
