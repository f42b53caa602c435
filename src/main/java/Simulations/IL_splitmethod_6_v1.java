/*
 * Draws random six-district plans from a cell adjacency graph and writes each acceptable plan to
 * its own folder, without end. loadData fills the shared per-cell lists, where index 0 is a null
 * slot and cells start at 1, and the border-length map; it must run before generatePlans.
 * generatePlans repeatedly bisects any piece that still holds more than one district. buildPartOne
 * grows one side by adding whole counties until its population passes the target, then
 * formDistrict splits the last county so the side lands within 350 people of the target.
 * totalDistance scores candidate splits by the border length between the two sides, and
 * isContiguous rejects any split that breaks a side apart.
 */
package Simulations;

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

public class IL_splitmethod_6_v1
{
 /**
  * Population of each cell, indexed by cell number; slot 0 holds null so that cell numbers read
  * from the files can be used as indices.
  */
 private ArrayList populations = new ArrayList();
 /**
  * County code of each cell, with the same indexing as populations; buildPartOne reads it to
  * gather every cell of one county.
  */
 private ArrayList counties = new ArrayList();
 /**
  * Geographic id string of each cell, with the same indexing as populations.
  */
 private ArrayList geoIds = new ArrayList();
 private ArrayList uniqueCounties = new ArrayList();
 private HashMap countyCounts = new HashMap(); //number of cells within a county
 private ArrayList tempList = new ArrayList();
 private HashMap countyMap = new HashMap();
 private HashMap countyToCities = new HashMap(); //key is county, data is the list of cells in it
 
 private HashMap distances = new HashMap(); //key is "cell_neighbor", value read from the lengths file
 
 /**
  * For each cell, the list of cell numbers it touches, as read from the touches file; slot 0 is
  * null. Every adjacency walk in this class reads it.
  */
 private ArrayList neighbors = new ArrayList();
 
 /**
  * Bounding-box coordinates of each cell, with the same indexing as populations, parsed from the
  * votes file.
  */
 private ArrayList minLats = new ArrayList();
 private ArrayList maxLats = new ArrayList();
 private ArrayList minLons = new ArrayList();
 private ArrayList maxLons = new ArrayList();  
 
 /**
  * Folder that holds the input files; main sets it before each load.
  */
 private File outputDir;
 /**
  * Cleared and given a leading null at the start of each generatePlans run.
  */
 private ArrayList results = new ArrayList();
 /**
  * Tab, the column separator for every parser here and for the printed tables.
  */
 private char separator = '\t';
 
 public IL_splitmethod_6_v1() {

 }  
 /**
  * Runs without end: each pass reloads every input file from the IL folder and tries to build one
  * plan, so each pass leaves at most one new output folder under sims6. The second base folder
  * replaces the first only if it exists.
  */
 public static void main(String[] args)
 {
  File outputDir;
  File basedir = new File("/home/researcher/Dropbox/");
  if (new File("C:/Research/Dropbox/").exists()) { basedir = new File("C:/Research/Dropbox/"); }  
  
  IL_splitmethod_6_v1 app = new IL_splitmethod_6_v1();
    
  while (true)
  {
    app.outputDir = new File(basedir, "Redistricting/IL");
    outputDir = new File(app.outputDir, "sims6");
    // mkdir does nothing when sims6 already exists, so later passes and later runs add to the same
    // folder.
    outputDir.mkdir();
    
    System.out.println(app.outputDir);
    
    app.loadData(app.outputDir);   //also reads in touchfiles
    app.generatePlans(6, outputDir);
  }
 }
 /**
  * Splits the given cells, the cells of one county when called from buildPartOne, into two parts
  * and returns the cells of part 1, whose population aims at target. Returns null after 60
  * seconds, when only one cell is given, when no other cell can be reached from the first seed, or
  * when no tested boundary move leaves the other part connected.
  */
 private ArrayList formDistrict( ArrayList counties, double target )
 {
   Random generator = new java.util.Random(); 
   double targetShare, target2;
   ArrayList part1 = new ArrayList(),
             part2 = new ArrayList(),
             bnd1 = new ArrayList(),
             bnd2 = new ArrayList(),
             unassigned,
             tempList,
             tempList2,
             tempList3,
             tempList4,
             tempList5;
   long startTime;
   int statePop, fullCtyDistrict, pop1, pop2, nextCty, ctyPop, tries, popt, idt, tempid;
    
    startTime = new java.util.Date().getTime();

    statePop = sumPopulation(counties, populations);
    // Share of the input's population that part 1 should hold; with target 300 and statePop 1200
    // this is 0.25.
    targetShare = target / statePop;

    if (new Double(new Date().getTime() - startTime) / new Double(1000) > new Double(60))
    {
     System.out.println( new StringBuilder("ABORTED PART I DISTRICT FORMATION AFTER WAITING: " ).append(60 ).toString() );
     return null;
    }

    // Working copy; each cell leaves it when a part takes it, so the caller's list keeps its
    // contents.
    unassigned = (ArrayList) counties.clone();
    
    //part 1 is seeded with a random cell
    fullCtyDistrict = ((Integer) unassigned.get(generator.nextInt(unassigned.size()))).intValue();
    part1.add(new Integer(fullCtyDistrict));
    pop1 = ((Integer) populations.get(fullCtyDistrict)).intValue();
    unassigned.remove(new Integer(fullCtyDistrict));

    // Border list of part 1, starting with the seed's unassigned neighbors. It may hold duplicates
    // and cells that part 2 takes later; those stale entries are dropped when they are reached.
    tempList = (ArrayList) neighbors.get(fullCtyDistrict);
    for (int ti = 0; ti < tempList.size(); ti++)
    {
     int owid = ((Integer) tempList.get(ti)).intValue();
     if ( unassigned.contains( owid ))
       {
        bnd1.add(new Integer(owid));
       }
    }

    //part 2 is seeded with the last cell reached from the first seed
    nextCty = findLastReachable(fullCtyDistrict, (ArrayList) counties.clone() );

    // Only the first seed was taken, so a one-cell input has nothing left for part 2; -1 means
    // no other cell was reached.
    if (unassigned.size() == 0 || nextCty < 0) { return null; }
    
    //advances the generator; the drawn cell is not used
    unassigned.get( generator.nextInt( unassigned.size() ) );

    // Part 2 starts at the cell found last by a breadth-first walk over the input, so no cell
    // reachable from the first seed is more steps away from it, and the two parts grow from
    // opposite ends.
    part2.add( new Integer( nextCty ) );
    pop2 = ((Integer) populations.get(nextCty)).intValue();
    unassigned.remove(new Integer(nextCty));
    
    tempList = (ArrayList) neighbors.get( nextCty );
    for (int ti = 0; ti < tempList.size(); ti++)
    {
     int owid = ((Integer) tempList.get(ti)).intValue();
     if ( unassigned.contains( owid ) ) { bnd2.add( new Integer ( owid ) ); }
    }

    boolean stillgrowing = true;
    
    //grow both parts in turn, keeping their populations near the target share
    while (true)
    {
       // Gives up after 60 seconds of growth and returns null; buildPartOne then starts a new
       // attempt.
       if (new Double(new Date().getTime() - startTime) / new Double(1000) > new Double(60))
       {
       System.out.println( new StringBuilder("ABORTED EARLY AFTER WAITING: " ).append(60 ).toString() );
       return null;
       }

    // Part 1 grows when its share of the cells grown so far is below targetShare, because
    // pop1*(1-s)/s < pop2 is the same as pop1/(pop1+pop2) < s. With s = 0.25 the factor is 3: pop1
    // = 100 and pop2 = 250 gives 300 < 250, which is false, so part 2 grows instead.
    if (  new Double(pop1) * (( new Double(1) - targetShare) / targetShare) < pop2)
     {if (bnd1.size() == 0) {break;}
     // Border entries are taken first in, first out, so each part grows outward ring by ring;
     // entries already taken by either part are discarded here until a free cell turns up.
     nextCty = ((Integer) bnd1.get(0)).intValue();
     while ( ! unassigned.contains(nextCty) )
       {
             bnd1.remove(new Integer(nextCty));
             if (bnd1.size() == 0) {break;}
             nextCty = ((Integer) bnd1.get(0)).intValue();
       }
     // An empty border on the side that must grow ends the growth phase, even when the other side
     // could still grow.
     if (bnd1.size() == 0) {break;}
     
     part1.add(new Integer(nextCty));
     pop1 = pop1 + ((Integer) populations.get(nextCty)).intValue();
     unassigned.remove(new Integer(nextCty));
     
     tempList = (ArrayList) neighbors.get( nextCty );
     for (int ti = 0; ti < tempList.size(); ti++)
     {
      int owid = ((Integer) tempList.get(ti)).intValue();
      if (unassigned.contains( owid))
       { bnd1.add( new Integer( owid ) );}
     }     
     }
    else
      {if (bnd2.size() == 0) {break;}

      nextCty = ((Integer) bnd2.get(0)).intValue();
     while (! unassigned.contains(nextCty))
      { 
       bnd2.remove(new Integer(nextCty));
       if (bnd2.size() == 0) {break;}        
       nextCty = ((Integer) bnd2.get(0)).intValue();
      }
     if (bnd2.size() == 0) {break;}
     
     part2.add(new Integer(nextCty));
     pop2 = pop2 + ((Integer) populations.get(nextCty)).intValue();
     unassigned.remove(new Integer(nextCty));
     
     tempList = (ArrayList) neighbors.get( nextCty );
     for (int ti = 0; ti < tempList.size(); ti++)
     {
      int owid = ((Integer) tempList.get(ti)).intValue();
      if ( unassigned.contains(owid) ) { bnd2.add( new Integer(owid)); }         
     }     
      }

     // When every cell is placed during growth, part 1 is returned as grown, without the boundary
     // adjustment below.
     if (unassigned.size() == 0) { return part1; }
     }

    if (unassigned.size() == 0) { return part1; }
    
    //the remaining cells go to part 1 unless its border is exhausted
    if (bnd1.size() == 0) { stillgrowing = false; }
    
    // All leftover cells go in bulk to one side: part 1 if its border was not empty when growth
    // stopped, otherwise part 2. Removing cells during a pass leaves some of them for the next
    // pass, so the outer loop repeats until the list is empty.
    while (unassigned.size() > 0)
    {
    for (int ui = 0; ui < unassigned.size(); ui++)
      {
       nextCty = ((Integer) unassigned.get(ui)).intValue();
       
       ctyPop = ((Integer) populations.get(nextCty)).intValue();
       
       if (stillgrowing == true)
       {
        part1.add(new Integer(nextCty));
        pop1 = pop1 + ctyPop;
       }
       else
       {
         part2.add(new Integer(nextCty));
         pop2 = pop2 + ctyPop;
        }

       unassigned.remove( new Integer(nextCty) );     
      }      
    }
    
    // A pop1 exactly equal to target falls to the else branch, which balances part 2 against
    // statePop - target instead.
    if (new Double(pop1) < target)
    {
     //part 1 is short: move a border cell of part 2 and its neighbors into part 1
      tempList = (ArrayList) part2.clone();
      tries = 0;
       
      while( tempList.size() != 0 )
        {
         // Cells are drawn without repeats from a copy of part 2. A cell that does not touch both
         // parts is skipped and does not count as a try.
         nextCty = ((Integer) tempList.get( generator.nextInt(tempList.size()))).intValue();
         tempList.remove(new Integer(nextCty)); //takes a random cell out of the 2nd part
         boolean air1 = false,    //if the cell touches the 2nd part
              air2 = false;    //if the cell touches the 1st part
         
         tempList2 = (ArrayList) neighbors.get( nextCty );
         
         for (int i = 0; i < tempList2.size(); i++)
         {
          tempid = ((Integer) tempList2.get(i)).intValue();
          if (part2.contains(tempid)) {air1 = true;}
          if (part1.contains(tempid)) {air2 = true;}         
         }
         //want boundary between the two parts, and if none apply, then pick a new
         if ((air1 == true) && (air2 == true)) {}
         else {continue;}

           tries = tries + 1;
           // The tenth boundary cell found ends the search with null, so at most nine moves are
           // tested.
           if (tries >= 10)
            {return null;}
    
     tempList3 = (ArrayList) part1.clone();
     tempList4 = (ArrayList) part2.clone();
     tempList5 = new ArrayList();
     
      tempList5.add( new Integer(nextCty) );
      tempList3.add( new Integer(nextCty) );
      tempList4.remove( new Integer(nextCty) );
      popt = ((Integer) populations.get(nextCty)).intValue();
     idt = 0;
     // Breadth-first walk over part 2 from the moved cell: tempList5 is the queue of moved cells
     // and idt its read position. It stops once part 1 plus the moved population reaches target,
     // or when no more part 2 cells can be reached, so it can overshoot. With pop1 900, target
     // 1000 and a moved cell of 60, the sum 960 is short; its part 2 neighbors of 30 and 50 then
     // join, reaching 1040, and the walk ends.
     while (( popt + pop1 ) < target && idt < tempList5.size())
       {
              nextCty = ((Integer) tempList5.get(idt)).intValue();
              idt += 1;

              tempList2 = (ArrayList) neighbors.get(nextCty);

              for (int i = 0; i < tempList2.size(); i++)
               {tempid = ((Integer) tempList2.get(i)).intValue();
                if (tempList5.contains( new Integer(tempid)) == false)
                {
                 if ( part2.contains( new Integer(tempid)) == true)
                  {
                   tempList5.add( new Integer(tempid));
                   tempList3.add( new Integer(tempid));
                   tempList4.remove( new Integer(tempid));

                   ctyPop = ((Integer) populations.get(tempid)).intValue();
                   popt += ctyPop;
                 }
                 }}
      }
     
     // The move is kept only if the rest of part 2 is still one connected piece; buildPartOne
     // checks part 1's side for connectedness afterwards.
     if (isContiguous(tempList4, neighbors)==true)
     {
      return (ArrayList) tempList3.clone();
     }
        }

     return null;
    }

    else
    {
     //part 2 is short: move a border cell of part 1 and its neighbors into part 2
     target2 = new Double(statePop) - target;

        // Mirror of the branch above with the roles swapped: cells move from part 1 into part 2
        // until part 2 reaches statePop - target.
        tempList = (ArrayList) part1.clone();
      tries = 0;
        while( tempList.size() != 0 )
        {
        nextCty = ((Integer) tempList.get( generator.nextInt(tempList.size()))).intValue();
        tempList.remove(new Integer(nextCty)); //takes a random cell out of the 1st part
        boolean air1 = false,    //if the cell touches the 1st part
        air2 = false;    //if the cell touches the 2nd part
              
        tempList2 = (ArrayList) neighbors.get( nextCty );

        for (int i = 0; i < tempList2.size(); i++)
          {
              tempid = ((Integer) tempList2.get(i)).intValue();
               if (part1.contains( new Integer(tempid) ) == true ) { air1 = true; }
              if (part2.contains( new Integer(tempid) ) == true) {air2 = true;}
          }
               //want boundary between the two parts, and if none apply, then pick a new
              if ((air1 == true) && (air2 == true)) {}
              else {continue;}
        
          tries += 1;
           if (tries >= 10)
            {return null;}

      tempList3 = (ArrayList) part2.clone();
      tempList4 = (ArrayList) part1.clone();
      tempList5 = new ArrayList();
      tempList5.add( new Integer(nextCty) );
      tempList3.add( new Integer( nextCty) );
      tempList4.remove( new Integer(nextCty) );
      popt = ((Integer) populations.get(nextCty)).intValue();
      idt = 0;
      while (( popt + pop2 ) < target2 && idt < tempList5.size())
       {
        nextCty = ((Integer) tempList5.get(idt)).intValue();
              idt += 1;

              tempList2 = (ArrayList) neighbors.get(nextCty);

              for (int i = 0; i < tempList2.size(); i++)
               {tempid = ((Integer) tempList2.get(i)).intValue();
                if (tempList5.contains( new Integer(tempid)) == false)
                {
                 if (part1.contains( new Integer(tempid)) == true)
                  {
                   tempList5.add(new Integer(tempid));
                   tempList3.add(new Integer(tempid));
                   tempList4.remove(new Integer(tempid));

                   ctyPop = ((Integer) populations.get(tempid)).intValue();
                   popt += ctyPop;
                  }
               }}
      }
    
     if (isContiguous(tempList4, neighbors))
     {
      // Returns what stays in part 1, so both branches return the side that is sized toward
      // target.
      return (ArrayList) tempList4.clone();
     }
        }

     return null;
    }
  }
 

 /**
  * Grows one side of a split from a random starting county by adding whole counties, each one
  * reached through a random unassigned cell that touches the side, until the side's population
  * passes target; formDistrict then splits the last county. Returns null on failure; otherwise
  * returns five items: the side's cells, all other cells, the side's population, the last county's
  * code, and the attempt count at the time that result was stored. Cells are removed from the list
  * passed in as they are taken.
  */
 private ArrayList buildPartOne (double target, ArrayList unassignedcounties)
 { 
  ArrayList results;
  ArrayList finalfullcountydistrict = new ArrayList(),   //cells of the counties taken whole so far
            adjacentcounties = new ArrayList(),          //unassigned cells touching the taken ones
            fullcountiesdistrict = new ArrayList(),      //cells of the county taken in this try
            priorfullcountydistrict,
            remaining1district;
  int selectedcountyID, tries1 = 0;
  int fullsum = 0,                 //sum for full counties
      priorsum,
      fullsumtry;
   
  Random generator = new java.util.Random();
  
  System.out.print(" |");
  // unassignedcounties holds cell numbers; the random cell is mapped through the counties field to
  // its county code.
  selectedcountyID = ((Integer) counties.get(((Integer) unassignedcounties.get(generator.nextInt(unassignedcounties.size()))).intValue())).intValue();

  partOne:
  while (true)
  { //this loop is for district 1 formation
    tries1 += 1;
      // Every pass of this loop counts, including passes that take no cells, so the 501st pass
      // returns null.
      if (tries1 > 500) { System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED " + 500 + " TRIES..."); return null; }

    fullcountiesdistrict.clear();          //clearing out full counties
    // Snapshot of the state before this county is added, used as the starting point when the
    // county is split.
    priorfullcountydistrict = (ArrayList) finalfullcountydistrict.clone();
    remaining1district = (ArrayList) unassignedcounties.clone();
    priorsum = fullsum;
    
    //take every cell of the selected county
    for (int ti=unassignedcounties.size()-1; ti >= 0; ti+=-1)
    {
      // The loop runs from the end of the list because taken cells are removed from it inside the
      // loop.
      int selectedcty = ((Integer) unassignedcounties.get(ti)).intValue();
      int fips = ((Integer) counties.get(selectedcty)).intValue();
      
        if (fips == selectedcountyID)
        {
              // A taken cell leaves the adjacency list, so adjacentcounties holds only cells that
              // are still unassigned.
              if (adjacentcounties.contains(new Integer(selectedcty)))
              {
               adjacentcounties.remove(new Integer(selectedcty));
              }         
              finalfullcountydistrict.add( new Integer( selectedcty));
              unassignedcounties.remove( new Integer(selectedcty));
              fullsum += ((Integer) populations.get(selectedcty)).intValue();

              fullcountiesdistrict.add(new Integer ( selectedcty ));

              ArrayList cellneighbors = (ArrayList) neighbors.get(selectedcty);
              for (int ti2 = 0; ti2 < cellneighbors.size(); ti2++)
                {
                 int akid = ((Integer) cellneighbors.get(ti2)).intValue();
                  if (unassignedcounties.contains(new Integer( akid )))
                    { 
                  if (adjacentcounties.contains(new Integer(akid)) == false)
                            { adjacentcounties.add(new Integer(akid)); }
                    }
                }
         }
      }

    // Only passing target, not merely reaching it, starts the split. With target 1000, a prior sum
    // of 900 and a county of 300, fullsum is 1200, which is above 1000, so formDistrict is asked
    // for 100 people from that county.
    if (fullsum > target) //then, you have a full district
      {
      // remaining1district is every cell not taken before this county; if it is already split into
      // separate pieces, the attempt ends with null.
      if (!isContiguous(remaining1district, neighbors))
      {
       System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
       return null;
      }

      int tries2 = 0,
          scored = 0;
      double lastScore = new Double(9.9999999E07);
      results = null;
    
      //split the last county so that the district hits the target
      while (true)
      {
        tries2 += 1;
        // Gives up after 100 attempts only if no acceptable split has been stored; once one is
        // stored, the loop runs until 20 splits have been scored.
        if (( tries2 > 100) && (results == null))  
        {  
        System.out.println( new StringBuilder(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED " ).append( 100 ).append(" TRIES. lastcty: ").append(selectedcountyID).toString() );
        return null; 
        }

        ArrayList tmplist, tmplist1, tmplist2;  
            
        // Each attempt starts from the counties taken whole before the last one: tmplist1 becomes
        // the side and tmplist2 everything else.
        tmplist1 = (ArrayList) priorfullcountydistrict.clone();
        fullsumtry = priorsum;
        tmplist2 = (ArrayList) unassignedcounties.clone();
                
        tmplist = formDistrict( fullcountiesdistrict, (target - new Double(fullsumtry).doubleValue()) );

        if (tmplist == null) { continue; }

        fullsumtry = fullsumtry + sumPopulation(tmplist, populations); 
        // Cells of the last county that formDistrict returned join the side; the rest of the
        // county joins the other part.
        for (int b=0; b < fullcountiesdistrict.size(); b++)
        {
          if( tmplist.contains( (Integer) fullcountiesdistrict.get(b)))
            tmplist1.add( (Integer) fullcountiesdistrict.get(b)); 
          else { tmplist2.add( ((Integer) fullcountiesdistrict.get(b) )); }
        }

        // A split counts only if the side lands within 350 people of target and both parts are
        // connected.
        if (Math.abs( new Double(fullsumtry).doubleValue() - target) < new Double(350))
        {
         boolean contiguous1 = isContiguous(tmplist1, neighbors);
         boolean contiguous2 = isContiguous(tmplist2, neighbors);

         if (contiguous1 && contiguous2)
         {
          // A lower total border length between the two parts is preferred.
          double score = totalDistance(tmplist1, tmplist2, neighbors);
          scored += 1;
          
          if (score < lastScore)  
          {            
           results = new ArrayList();
           results.add( (ArrayList) tmplist1.clone()); 
           results.add( (ArrayList) tmplist2.clone()); 
           results.add(Integer.valueOf( fullsumtry));
           results.add(Integer.valueOf(selectedcountyID));  
           results.add(Integer.valueOf( tries2 ));    
           lastScore = score;
          }

          if (scored >= 20) {return results;}
         }
        }
      }
    }

    //pick an unassigned cell next to the taken ones; its county is taken next
    selectedcountyID = 0;
    // Draws random adjacent cells until one is unassigned. When the list is empty, the outer loop
    // restarts with county code 0, so that pass may take no cells.
    int nextcell;
    do
    {
      if (adjacentcounties.size() <= 0) { continue partOne; }
      nextcell = ((Integer) adjacentcounties.get(generator.nextInt(adjacentcounties.size()))).intValue();
    } while (!unassignedcounties.contains(nextcell));
    // The drawn cell's county is taken whole in the next pass.
    selectedcountyID = ((Integer) counties.get(nextcell)).intValue();
  }
 }

/**
 * Sums the stored border length for every pair in which a cell of pop touches a cell of pop2,
 * using the key "a_b" with a taken from pop, so each pair counts once. neighbor1 is indexed by
 * cell number. Every such pair needs an entry in distances, since unboxing a missing entry throws.
 */
private double totalDistance(ArrayList pop,ArrayList pop2, ArrayList neighbor1)
{ double score = new Double(0);

      for (int i1 = 0; i1 < pop.size(); i1++)
      {
      int county1 = ((Integer) pop.get(i1)).intValue();
      ArrayList neighb = (ArrayList) neighbor1.get(county1);

      for (int i2 = 0; i2 < neighb.size(); i2++)
        {
   int county2 = ((Integer) neighb.get(i2)).intValue();
   if (pop2.contains(county2) == true)
    {
    String thispair = new StringBuilder( String.valueOf(county1)).append("_").append(county2).toString();
    double dist = (Double) distances.get(thispair);
    score += dist;
    }
  }
    }
      
  return score;
  
}

/**
 * Builds one plan by bisection. remainingToolongdistricts holds, at position k, the number of
 * districts piece k must still yield; piece 1 starts with all cells and 6. While piece round holds
 * more than one district, it is split into floor(n/2) and the rest, and the rest becomes a new
 * piece numbered after the last one; round advances only when piece round holds one. Traced: 6
 * gives 3+3, piece 1's 3 gives 1+2, then pieces 2, 3 and 4 split until there are six pieces of one
 * district each.
 */
private void generatePlans( int numdistricts, File outputDir)
{
  System.out.println("Starting PART 1...");
  results.clear();
  results.add(null);

  //district assigned to each cell
  HashMap dpcts = new HashMap ();
  // Cell numbers 1 to n; index 0 of populations is the null slot and is skipped.
  ArrayList smallcounties = new ArrayList();
  
  int statepop = 0;
  for (int i = 1; i < populations.size(); i++)
  {
    statepop += ((Integer) populations.get(i)).intValue();
    smallcounties.add( new Integer( i ));
  }

  System.out.println( new StringBuilder( "STATEWIDE pop: " ).append(statepop).toString() );
    
   // Every split target and the final deviation are measured against this value.
   double idealdistrictpop = new Double(statepop) / new Double(6);
   System.out.println(new StringBuilder("IdealDistrictPop: ").append(Double.toString(idealdistrictpop)).toString());

    ArrayList counties = (ArrayList) smallcounties.clone();
    
    // Maps a piece number to its list of cells; piece numbers match positions in
    // remainingToolongdistricts.
    HashMap district_places = new HashMap();
    district_places.put(1, smallcounties);
        
  int[] districtpop = new int[7];
        districtpop[1] = statepop;
  for (int i = 2; i <= 6; i++) { districtpop[i] = 0; }
        //number of districts still to be drawn in each piece
        ArrayList remainingToolongdistricts = new ArrayList();
        // Position 0 is padding so that position k belongs to piece k.
        remainingToolongdistricts.add(0);
        remainingToolongdistricts.add(6);
    
        for (int i = 1;  i < populations.size(); i++)
        {  
            // Every cell starts in district 1; each split moves the cells of the new piece to that
            // piece's number.
            dpcts.put(i, 1);
        }

        district_places.put(1, (ArrayList) smallcounties.clone());

        int round = 1;
  
  while ( round <= 6 )
  {     
  System.out.println( new StringBuilder( "round: ").append( round).toString() );
    
      //split a piece that still holds more than one district into two
      if (((Integer) remainingToolongdistricts.get(round)).intValue() > 1)
      {
        // With 3 districts left, numdistrict1 = 1 and numdistrict2 = 2, so targetRatio is 1/3 and
        // target is one ideal district population.
        int numdistrict1 = new Double( Math.floor(new Double(((Integer) remainingToolongdistricts.get(round)).intValue()).doubleValue() / new Double(2).doubleValue() )).intValue();
        int numdistrict2 = ((Integer) remainingToolongdistricts.get(round)).intValue() - numdistrict1;
        
        ArrayList roundcounties = (ArrayList) ((ArrayList) district_places.get(round)).clone();
        double targetRatio = new Double(numdistrict1)/new Double(((Integer) remainingToolongdistricts.get(round)).intValue());
        double target = new Double(numdistrict1) * idealdistrictpop;
          
        int temptries = 0,
            akTries = 0;
        double best_score = new Double(9.999999E06);
        ArrayList best_result = null;
        double best_dev = new Double(999999.0);
        
        while (true)
        {      
        // temptries also counts failed attempts; if the 101st attempt begins with no successful
        // split, the whole plan is abandoned and nothing is written.
        if ((++temptries > 100) && (best_result == null))
        {
        System.out.println("abandoned after: " + round + " 100 unsuccessful tries...");
        return; 
        }
        
        // A fresh copy is passed because buildPartOne removes cells from the list it receives.
        ArrayList results1 = buildPartOne( target , (ArrayList) roundcounties.clone());

        if (results1 == null) { continue; }

          akTries += 1;
          ArrayList p1A = (ArrayList) results1.get(0),
                    p1B = (ArrayList) results1.get(1); 

          int ptot = ((Integer) results1.get(2)).intValue(); 
          // Absolute gap between the side's population and target, used only to break ties in
          // score.
          double temptv = Math.abs( ptot - target );
          int fullpop = sumPopulation( p1A, populations );
          int s4tries = ((Integer) results1.get(4)).intValue();          
        double s2 = totalDistance( p1A, p1B, neighbors);
          
          //a tie in score goes to the plan closer to the target
          if ((s2 < best_score) || ((s2 == best_score) && (temptv < best_dev))) 
          {
            best_result = (ArrayList) results1.clone();
            best_score = s2;
            best_dev = temptv;
          }

        System.out.println( new StringBuilder( " OUTCOME: pop: ").append( ptot).append(" offpop: ").append(fullpop).append(" dpcts: ").append( p1A.size()).append( " score: ").append( s2).append( " lastcty: ").append( (Integer) results1.get(3)).append(" mdtries: ").append( s4tries).toString() );

        // Attempts continue until more than 10 splits have succeeded or more than 1000 attempts
        // have run. By then best_result is set, because the check above returns when it is still
        // null after 100 attempts.
        if ((temptries <= 1000) && (akTries <= 10)) { continue; }

            ArrayList p1AA = (ArrayList) best_result.get(0), p1BB = (ArrayList) best_result.get(1);
             
            int cAssignment;        
            for (int i=0; i < roundcounties.size(); i++)
              { 
              int ccty = ((Integer) roundcounties.get(i)).intValue();
              // Cells outside the chosen side go to the new piece, which is numbered by the list's
              // current size: at the first split the size is 2, so those cells get district 2.
              cAssignment = remainingToolongdistricts.size();
              if (p1AA.contains(ccty)) {cAssignment = round;}
              dpcts.put(( ccty), cAssignment);
              }
                 int p1a_scur = sumPopulation( p1AA, populations);
                 int p1b_scur = sumPopulation( p1BB, populations);    
                  
                 System.out.println( ( new StringBuilder ( "part1prop target: ").append( targetRatio).append(separator).append(" Actual target: ").append(new Double(p1a_scur).doubleValue() / new Double(p1a_scur+p1b_scur).doubleValue()).toString() ) );

              district_places.put(round, (ArrayList) p1AA.clone());  
                  district_places.put(remainingToolongdistricts.size(), (ArrayList) p1BB.clone());
                  
              // Piece round keeps numdistrict1 and the appended entry gives the new piece
              // numdistrict2; round is not advanced, so piece round is examined again.
              remainingToolongdistricts.set(round, new Integer(numdistrict1));
              remainingToolongdistricts.add(new Integer(numdistrict2));
            
              break;
        }
      }
      else
      { round = round +1; }
    
      System.out.println( remainingToolongdistricts );
  }
 
    double devhigh, devlow, devmax;
  
  System.out.println("Preliminary Population Calculations");
    
  double[] dpCheck = new double[7];
  
  int high = 0;
  int low = 999999999;
  
    // After the rounds, pieces 1 to 6 each hold one district, and their populations give the
    // spread.
    for (int h = 1; h <= 6; h++) 
    {  
    districtpop[h] = sumPopulation( (ArrayList) district_places.get(h), populations );

        if (districtpop[h] < low) { low = districtpop[h]; }
        if (districtpop[h] > high) { high = districtpop[h]; }    

        dpCheck[h] = districtpop[h] - idealdistrictpop;

        System.out.println(Integer.toString(h) + separator + Integer.toString(districtpop[h]) + separator + Double.toString(100*districtpop[h]/idealdistrictpop) + separator + Double.toString(dpCheck[h]));
    }//for h
    
  // devmax is the largest absolute gap from the ideal population among the six districts;
  // writeOutput drops the plan if it is above 1000.
  devhigh =  Math.abs(high - idealdistrictpop);
  devlow = Math.abs(low - idealdistrictpop);
  devmax = Math.max(devhigh,devlow);  
  System.out.println(new StringBuilder("low: ").append(Integer.toString(low)).append(separator).append("high: ").append(Integer.toString(high)).append(separator).append("maxdev: ").append(Double.toString(devmax)).toString());
      
    writeOutput(devmax, counties, dpcts, outputDir);
    
}

/**
 * Writes one plan as ass.txt inside a new folder named by a random unused number from 0 to 49999.
 * The file has one line per cell, in the order of dcts, holding that cell's district from dpcts;
 * dcts holds cell numbers, not county codes.
 */
private void writeOutput( double dpdiff, ArrayList dcts, HashMap dpcts, File outputDir)
{      
 int r, r2;

    if ( dpdiff > new Double(1000) )
    {
     System.out.println( new StringBuilder( "NOT OUTPUTING SIMULATION BECAUSE MAXDEV: ").append(dpdiff).toString() );
     return;
    }
    
   System.out.println(new StringBuilder("OUTPUT SIMFILE: ").append(outputDir).toString());

    // Draws again while a folder with the drawn name already exists.
    r = 0 + (int)(Math.random() * 50000.0);
    File fsf = new File(outputDir, Integer.toString(r));

  while ( fsf.exists() ) 
  { r2 = 0 + (int)(Math.random() * 50000.0); fsf = new File(outputDir, Integer.toString(r2)); }
  
  fsf.mkdir();

  System.out.println(new StringBuilder("finalsimfolder: ").append(fsf).toString());

  //one line per cell with its district number
 File outputass = new File( fsf, "ass.txt");
    
    // Creates the file or empties it first, since the loop below only appends.
    createEmptyFile( outputass );
    
   for (int i = 0; i < dcts.size(); i++)
   {
    int ctyFip = ((Integer) dcts.get(i)).intValue();
    int district = ((Integer) dpcts.get(ctyFip)).intValue();
    
    String line= Integer.toString(district);
    
    File thisfile = outputass;
    String line2 = line;
    BufferedWriter wr;
    
    try {  
        // Opening in append mode and closing after each line adds each district after the previous
        // one; a failed write is printed and the loop goes on.
        wr = new BufferedWriter(new FileWriter(thisfile, true));     
        wr.write(line2);   
        wr.newLine();  
        wr.close();
        
        } catch (IOException e) { System.out.println("An I/O exception has occurred");  System.out.println(new StringBuilder("couldn't write to: " ).append( thisfile ).toString() );}
   }
}  
  /**
   * Adds the population at each cell number in counties; a repeated cell is counted twice and an
   * empty list gives 0.
   */
  private static int sumPopulation (ArrayList counties, ArrayList populations) {
        int totalpop = 0;
        for(int t=0;t<counties.size();t++)
        {
        totalpop = totalpop + ((Integer) populations.get( ((Integer) counties.get(t)).intValue()) ).intValue();
        }
        return totalpop;
  }   

  //breadth-first walk from the seed; returns the last allowed cell reached
  private int findLastReachable( int seedcounty, ArrayList allowed )
  {
   // reachable serves as both the visit order and the queue, and pos is the next cell to expand.
   ArrayList reachable = new ArrayList();
   reachable.add( seedcounty );
   int nb, nb2, pos = 0, lastcty = -1;

   // Stops once as many cells as allowed holds are reached, or once no further cell can be
   // reached; returns -1 when no other cell is reached.
   while (reachable.size() < allowed.size() && pos < reachable.size() )
   {
    nb = ((Integer) reachable.get(pos)).intValue();
    pos++;
    
    ArrayList neighb = (ArrayList) neighbors.get(nb);
    for (int i = 0; i < neighb.size(); i++) 
    {
     nb2 = ((Integer) neighb.get(i)).intValue();
     // Only unvisited cells in allowed are added. lastcty records the newest one, so at the end it
     // is a cell as many steps from the seed as any reached.
     if (( reachable.contains(nb2) ) || ( !allowed.contains(nb2))) continue;
     else { reachable.add( nb2 ); lastcty = nb2; }
    } 
   }
   
   return lastcty;
  }
  
  /**
   * Depth-first walk from the first listed cell through neighbors that are in the list; the list
   * is connected when the walk reaches as many cells as the list holds. A repeated cell in the
   * list makes the counts differ, which gives false, and an empty list counts as connected.
   */
  private static boolean isContiguous (ArrayList counties, ArrayList neighbors1) { 
  boolean contiguous = true;
  if (counties.size() <= 0) {return true; }
  
  ArrayList noted = new ArrayList();
  
  int firstcty = ((Integer) counties.get(0)).intValue();  
  noted.add( firstcty);
  ArrayList remainingwits = (ArrayList) neighbors1.get(firstcty);
  
  ArrayList nwbrs = new ArrayList();
  
  //this is the stack
  ArrayList ixn = new ArrayList();
  // The stack starts with the first cell's neighbors that are in the list; the first cell itself
  // is already recorded in noted.
  for (int t=0;t<remainingwits.size();t++)
  {
   int akid = ((Integer) remainingwits.get(t)).intValue();
   if ( counties.contains(( akid ))) { ixn.add( new Integer(akid)); }
  }
 
  int sizeix;
  int checkcty;
  sizeix = ixn.size();

  while (sizeix > 0)
  {
  checkcty = ((Integer) ixn.get(sizeix-1)).intValue(); 
  ixn.remove(sizeix - 1);
  if ( noted.contains( checkcty ) == false ) { noted.add( checkcty ); } 
  
  nwbrs = (ArrayList) neighbors1.get(checkcty);
  for (int t=0;t<nwbrs.size();t++)
    {
     int vid = ((Integer) nwbrs.get(t)).intValue();
       if ((ixn.contains( vid ) == false ) && (noted.contains( vid ) == false) && (counties.contains( vid ))) { ixn.add( new Integer ( vid )); }
    }
    
   sizeix = ixn.size();
  }
  
  if (noted.size() != counties.size())
  { contiguous = false; }
  
  return contiguous;

  }  
 
/**
 * Leaves thisfile existing and empty, since FileWriter without append truncates it and the list
 * written out is empty. An error while creating the file is ignored; a failure to open it is
 * printed.
 */
private static void createEmptyFile( File thisfile )
{    
 try {  
 thisfile.createNewFile();  }
 catch (IOException e) {}
    
 ArrayList adc = new ArrayList();    
 
 PrintWriter out;
    try {  
        out = new PrintWriter(new FileWriter( thisfile ) );  
      for(int d=0;d< adc.size();d++)  
      out.println((String) adc.get(d));  
      out.close();  
        } catch (IOException e) { System.out.println("An I/O exception has occurred");  System.out.println(new StringBuilder("couldn't createnewfile: " ).append( thisfile ).toString() );}
}  


/**
 * Reads three tab-separated files from outputDir: votes_java.txt, which has a header row, and
 * touches_java.txt and lengths_java.txt, which have one row per cell. Row i of the touches and
 * lengths files pairs with row i+1 of the votes file and becomes cell i+1, so the touches file
 * must not have more rows than the other two. The per-cell lists are cleared and refilled, while
 * distances is only added to, so keys from an earlier load stay.
 */
private void loadData( File outputDir)
{
    System.out.println(new StringBuilder("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: ").append(outputDir.toString()).toString());
     
  File listfile = new File(outputDir, "touches_java.txt"),
       lengthfile = new File(outputDir, "lengths_java.txt"),
       voteFile = new File( outputDir, "votes_java.txt" );
   
  populations.clear();
   counties.clear();
   neighbors.clear();
   minLats.clear();
   maxLats.clear();
   minLons.clear();
   maxLons.clear();
   geoIds.clear();

  // Null at index 0 so that cell i+1 sits at index i+1.
  populations.add(null);
   counties.add(null);
   neighbors.add(null);
   minLats.add(null);
   maxLats.add(null);
   minLons.add(null);
   maxLons.add(null);
   geoIds.add(null);
   
    String line1, line2, line3;
    ArrayList lines = readLines(voteFile);
    ArrayList lines2 = readLines(listfile);
   ArrayList lines3 = readLines(lengthfile);
   // Column name to position, so the votes file's columns may appear in any order.
   HashMap attribs = parseHeader( (String) lines.get(0)); 

   ArrayList fips = new ArrayList();
   ArrayList intlist1;
    
    for (int i=0; i<lines2.size(); i++)
    {
    line1 = (String) lines2.get(i);
    line2 = (String) lines3.get(i);
      line3 = (String) lines.get(i+1);
    
      // Field 0 of a touches row is the cell's own number; later it is used as an index into
      // counties.
      fips.add( Integer.parseInt( getField(line1,0)) );
      
      // The remaining fields are the neighbor numbers: the row "5\t2\t9" gives neighbors [2, 9].
      intlist1 = parseIntList( getFieldRange(line1,1,999));
    neighbors.add( intlist1 );
    
    for (int k=0;k<intlist1.size();k++)
    {
    int j = ((Integer) intlist1.get(k)).intValue();
    // The key is row number i+1 followed by the k-th neighbor, so field k+1 of the lengths row
    // must hold the border length to that neighbor. With touches row "3\t2\t7" and lengths row
    // "3\t1.5\t0.4" at i = 2, the keys are "3_2" for 1.5 and "3_7" for 0.4.
    String thisid = new StringBuilder(String.valueOf(i + 1)).append("_").append(j).toString();
    String distance = getField(line2,  1 + k);
      
    distances.put(thisid, Double.parseDouble(distance));
    }
      
      //the row number column must be present in the header
      getField( line3, ((Integer) attribs.get("rownumber")).intValue());
      
      String popstr = getField( line3, ((Integer) attribs.get("totalpop")).intValue());
      // A population of NA counts as zero people.
      if (popstr.equals("NA")) { popstr = "0"; }
      
      populations.add( Integer.parseInt(popstr) );
      
      String fipstr = getField( line3, ((Integer) attribs.get("cty")).intValue());
      counties.add( Integer.parseInt( fipstr ) );
    
      String geoids = getField( line3, ((Integer) attribs.get("geoid")).intValue());
      geoIds.add( geoids );
      
      double minlat = Double.parseDouble(getField( line3, ((Integer) attribs.get("minlat")).intValue()));
      minLats.add( minlat );
      
      double maxlat = Double.parseDouble(getField( line3, ((Integer) attribs.get("maxlat")).intValue()));
      maxLats.add( maxlat );
      double minlon = Double.parseDouble(getField( line3, ((Integer) attribs.get("minlon")).intValue()));
      minLons.add( minlon );
      double maxlon = Double.parseDouble(getField( line3, ((Integer) attribs.get("maxlon")).intValue()));
      maxLons.add( maxlon );

  }

    System.out.println("==============FINISHED FILE READING ==============");
    
  uniqueCounties.clear();
   countyCounts.clear();
   tempList.clear();
   countyMap.clear();
   countyToCities.clear();
   
  //cell indices start at 1
  for (int i = 0; i < fips.size(); i++)
  {
   // city is a cell number taken from the touches file, and county is that cell's county code.
   int city = ((Integer) fips.get(i)).intValue();
   int county = ((Integer) counties.get(city)).intValue();
       
       if (uniqueCounties.contains( county ) == false)
       {
        uniqueCounties.add( county );
        countyCounts.put(county, 0);
       }
       
       // countyCounts ends with the number of cells in each county, and countyToCities with their
       // cell numbers in file order.
       countyCounts.put( county, ((Integer) countyCounts.get(county)).intValue() + 1);
       
       if (countyToCities.containsKey( county ) == false)
       {
         countyToCities.put( county, new ArrayList<Integer>() ); 
       }  
       ArrayList cities = (ArrayList) countyToCities.get( county );  
       cities.add(city);
       
       countyToCities.put( county, cities );
  }  
}
 
    /**
     * Returns every line of the file in order, without line breaks. If the file cannot be opened
     * or read, the lines read so far, possibly none, are returned and the error is dropped.
     */
    private static ArrayList readLines( File inputFile)
  {
  ArrayList values = new ArrayList();
  String line = "";
    try (BufferedReader reader = new BufferedReader(new FileReader(inputFile))) {
    while( ( line = reader.readLine() ) != null )
        { 
    values.add(line);
        }
    
      } catch (IOException e){  }
    return values;
  }

 
    /**
     * Splits on the separator and parses each piece as an int: "4\t7\t9" gives [4, 7, 9] and an
     * empty string gives an empty list. A tab at position 0 is not split on, because pos must be
     * above 0, so the rest of the line is parsed as one value and parseInt throws; an empty piece
     * between two tabs also throws.
     */
    private ArrayList parseIntList( String line )
  {
      
  ArrayList values = new ArrayList();
   int pos=0;
   String cval;
  while ( line.length() > 0 )
    {
    if ( (pos = line.indexOf( separator ) ) > 0) 
        {
        cval = line.substring( 0, pos);
       
          line = line.substring( pos + 1);
      }
      else { cval = line; line = ""; }
    values.add( Integer.parseInt( cval) );
    }
    return values;
  }
   
    /**
     * Returns field posi, counted from 0, by counting separators before each character, with
     * double quotes removed; a missing field gives an empty string. For "a\t\"b\"\tc", field 1 is
     * b.
     */
    private String getField(String line, int posi)
    {
     String retval = "";
     int pos = 0, pos1 = 0;
     
     for ( pos = 0; pos < line.length(); pos++ )
     {
      if (line.charAt(pos) == separator)
            {pos1++; }
      else
        {
                if((posi == pos1) && (line.charAt(pos) != '"')) {  retval += line.charAt(pos);  }  
        }
     }
     return retval;
    }
    
    /**
     * Maps each column name to its position, counted from 0; a repeated name keeps its last
     * position. A trailing tab adds no empty name, while a leading tab maps the empty name to 0.
     */
    private HashMap parseHeader( String line)
    {
    HashMap returnVal = new HashMap();
      int pos, posi=0;
     String dSplit = line;
  while ( line.length() > 0 )
  {
    if ( (pos = line.indexOf( separator ) ) >= 0)
    {
      dSplit = line.substring( 0, pos );
      line = line.substring( pos+1);
      returnVal.put( (String) dSplit, posi);
    }
    else { returnVal.put( (String) line, posi);line = ""; }
            posi++;
  }
    
    return returnVal;  
    
    }

    //fields 1 to 999 joined by the separator
    private String getFieldRange(String line, int getPosStart, int getPosEnd)
    {
     // Drops field 0 and keeps the later fields, with one separator between them and double quotes
     // removed: "5\t2\t9" gives "2\t9".
     String retval = "";  
     int pos1 = 0, posi;
     
     for (posi = 0; posi < line.length(); posi++)
    {
    if ( line.charAt(posi) == separator ) { pos1++; if ( pos1 > 999) { break; } if (pos1>1) { retval += separator; } }
    else if ( (pos1 > 0) && (pos1 <= 999))
    {
    if ( line.charAt(posi) != '\"') retval += line.charAt(posi);
    }
    }
    return retval;  
    }

}
