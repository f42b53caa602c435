/*
 * Builds random 34-district plans from a tab-separated map of small areas (rows), each with a
 * population, a county number and a list of neighbouring rows with shared border lengths, and
 * writes each acceptable plan as one district number per row. main reloads the input files and
 * calls generatePlans in an endless loop. generatePlans cuts groups of rows in two again and
 * again; each cut comes from searchDistrict, which grows a district county by county and, when a
 * county would overshoot the target, calls growDistrict to split that county's rows between the
 * two sides. isContiguous, lastReachable and sumPairWeights support these steps. All methods share
 * per-row lists indexed from 1, which loadData fills and which must be loaded before any plan is
 * built.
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

public class VA_splitmethod_34_base5
{
    private ArrayList populations; // row # - population (NOT COUNTY POPULATION)
    private ArrayList countyIds; // row # - county id
    private ArrayList countyCodes; // row # - code2 column
    /**
     * County numbers in the order they are first met while loadData scans the rows.
     */
    private ArrayList distinctCounties;
    /**
     * County number to the count of rows carrying it, built alongside distinctCounties.
     */
    private HashMap countyRowCounts;
    private ArrayList countyOrder;
    private HashMap countyGroups;
    private HashMap rowsByCounty; // countyid to rows
    private HashMap pairWeights; // pair (eg 1_2) to border length
    private ArrayList neighbors; // 1-based, ROW # TO NEIGHBOUR ROW NUMBER (see touches_java.txt)
    /**
     * Per-row bounding box coordinates (min/max latitude and longitude), 1-based like populations
     * and filled from the minlat, maxlat, minlon and maxlon columns.
     */
    private ArrayList minLats;
    private ArrayList maxLats;
    private ArrayList minLons;
    private ArrayList maxLons;
    /**
     * Folder holding the input files; main sets it on every pass before loadData reads from it.
     */
    private File outputDir;
    private ArrayList partitions;
    
    /**
     * Tab is the field separator for every input file and is also used as a spacer in console
     * output.
     */
    private char separator = '\t';
    
    /**
     * Lists start empty; loadData puts a null at index 0 of each per-row list so row numbers index
     * them directly, so it must run before any method that reads them.
     */
    public VA_splitmethod_34_base5()
    {
        this.populations = new ArrayList();
        this.countyIds = new ArrayList();
        this.countyCodes = new ArrayList();
        this.distinctCounties = new ArrayList();
        this.countyRowCounts = new HashMap();
        this.countyOrder = new ArrayList();
        this.countyGroups = new HashMap();
        this.rowsByCounty = new HashMap();
        this.pairWeights = new HashMap();
        this.neighbors = new ArrayList();
        this.minLats = new ArrayList();
        this.maxLats = new ArrayList();
        this.minLons = new ArrayList();
        this.maxLons = new ArrayList();
        this.partitions = new ArrayList();
    }
    
    public static void main(final String[] args)
    {
        VA_splitmethod_34_base5 aSimulation = new VA_splitmethod_34_base5();
        
        final File linuxDrive = new File("/home/researcher/Dropbox/"); // linux script
        final File windowsDrive = new File("C:/Research/Dropbox/"); // windows script
        // The Windows folder is used whenever it exists; otherwise the Linux one is used.
        File mainDrive = linuxDrive;

        if(windowsDrive.exists()){mainDrive = windowsDrive;}
        
        // Runs forever: each pass reloads all input files and attempts one plan, and a pass whose
        // plan fails or is rejected simply leads to the next.
        while(true)
        {
            final Date before = new Date();
            aSimulation.outputDir = new File(mainDrive, "VA/base5");            
            File real231simulationfolder = new File(aSimulation.outputDir, "sim34");            
            // mkdir returns false without error when sim34 already exists, so every pass writes
            // into the same folder.
            real231simulationfolder.mkdir();            
            System.out.println(aSimulation.outputDir);
            aSimulation.loadData(aSimulation.outputDir);            
            aSimulation.generatePlans(34, real231simulationfolder);            
        }       
    }
    
    /**
     * Splits the rows in ids into two connected groups so that the first holds about threshold
     * people, and returns the first group's rows, or null on failure. Two seeds grow alternately
     * by breadth-first frontiers while keeping their populations near the ratio threshold/total;
     * rows left over when a frontier empties are dumped on one side; then a block of border rows
     * is moved across to correct the population, accepted only if the side losing rows stays
     * connected.
     */
    private ArrayList growDistrict(ArrayList ids, double threshold)
    {
        final Random aRandomGenerator = new Random();
        long start = new Date().getTime();
        int unassignedpopulation = sumPopulation(ids,populations);
        // proportion is the share of the rows' population wanted in the first group, e.g. a
        // threshold of 250 out of 1000 people gives 0.25.
        double proportion = (new Double(threshold)/ new Double(unassignedpopulation));
        if(new Double(new Date().getTime() - start)/ new Double(1000.0) > new Double(60.0)){System.out.println(new StringBuilder("ABORTED PART I DISTRICT FORMATION AFTER WAITING: ").append("60").toString()); return null;}        
        // Works on a copy, so the caller's list is left intact; toassign holds the rows not yet in
        // either group.
        ArrayList toassign = (ArrayList)ids.clone();        
        int acty = -99;
        int pop1 = 0;
        int pop2 = 0;
        ArrayList neighbors1 = new ArrayList();
        ArrayList neighbors2 = new ArrayList();
        ArrayList distcty1 = new ArrayList();
        ArrayList distcty2 = new ArrayList();
        // The first seed is a random row.
        int randompos1 = aRandomGenerator.nextInt(toassign.size());        
        acty = (Integer)toassign.get(randompos1);
        distcty1.add((Integer) acty);
        Integer newpop1 = (Integer)this.populations.get(acty);        
        pop1 = (Integer)newpop1;
        toassign.remove((Integer) acty);
        // Only neighbours still unassigned enter a frontier.
        ArrayList adjacent = (ArrayList)this.neighbors.get(acty);
        for(int r = 0;r < adjacent.size();r++)
        {
            Integer aneighbor = (Integer)adjacent.get(r);
            if((toassign.contains(aneighbor)))
            {
                neighbors1.add((Integer) aneighbor);
            }
        }
        // the second district starts at the unit reached last from the first one
        Integer getdiffcty = this.lastReachable(acty, (ArrayList)ids.clone());        
        // With a single row the first seed has taken it and nothing is left for the second group,
        // so the split fails.
        if(toassign.size() == 0){return null;}
        randompos1 = aRandomGenerator.nextInt(toassign.size());        
        acty = getdiffcty;
        // Being last in breadth-first order, this seed is as many steps from the first seed as any
        // row in ids.
        distcty2.add((Integer) acty);
        Integer newpop2 = (Integer)this.populations.get(acty);        
        pop2 = (Integer)newpop2;
        toassign.remove((Integer) acty);
        adjacent = (ArrayList)this.neighbors.get(acty);
        for(int r = 0;r < adjacent.size();r++)
        {
            Integer aneighbor = (Integer)adjacent.get(r);
            if((toassign.contains(aneighbor)))
            {
                neighbors2.add((Integer) aneighbor);
            }
        }
        //================================== ASSIGNING COUNTIES LOOP ==================================
        while(true)
        {
            if(new Double(new Date().getTime() - start)/ new Double(1000.0) > new Double(60.0)){System.out.println(new StringBuilder("ABORTED EARLY AFTER WAITING: ").append("60").toString()); return null;}
            // Grows whichever group is behind its share: group 1 is short when pop2 exceeds
            // pop1*(1-p)/p. With p = 0.25 and pop1 = 100 the bound is 300, so pop2 = 400 makes
            // group 1 grow next, while pop2 = 250 makes group 2 grow.
            if((new Double(pop1)*((new Double(1.0)-proportion)/proportion)) < (new Double(pop2)))
            {
                if(neighbors1.size() == 0){break;}
                // Frontier lists are read first-in first-out, so each group grows breadth-first;
                // entries already taken by either group are discarded from the head until a free
                // row turns up.
                acty = (Integer)neighbors1.get(0);
                while((toassign.contains(acty)) == false)
                {
                    neighbors1.remove(0);
                    if(neighbors1.size() == 0){break;}
                    acty = (Integer)neighbors1.get(0);
                }
                // An exhausted frontier for the group due to grow ends the alternating phase, even
                // if the other group could still grow.
                if (neighbors1.size() == 0){break;}
                distcty1.add((Integer) acty);
                pop1 = pop1 + (Integer)this.populations.get(acty);
                toassign.remove((Integer) acty);
                //NEIGHBORS OF THE NEWLY ASSIGNED UNIT
                adjacent = (ArrayList)this.neighbors.get(acty);
                //ADD NEWLY FOUND VALID AVAILABLE NEIGHBORS TO NEIGHBORS1
                for(int r = 0;r < adjacent.size();r++)
                {
                    Integer aneighbor = (Integer)adjacent.get(r);
                    if((toassign.contains(aneighbor)))
                    {
                        neighbors1.add((Integer) aneighbor);
                    }
                }
            }
            else
            {
                if(neighbors2.size() == 0){break;}
                acty = (Integer)neighbors2.get(0);
                while((toassign.contains(acty)) == false)
                {
                    neighbors2.remove(0);
                    if(neighbors2.size() == 0){break;}
                    acty = (Integer)neighbors2.get(0);
                }
                if (neighbors2.size() == 0){break;}
                distcty2.add((Integer) acty);
                pop2 = pop2 + (Integer)this.populations.get(acty);
                toassign.remove((Integer) acty);
                //NEIGHBORS OF THE NEWLY ASSIGNED UNIT
                adjacent = (ArrayList)this.neighbors.get(acty);
                //ADD NEWLY FOUND VALID AVAILABLE NEIGHBORS TO NEIGHBORS2
                for(int r = 0;r < adjacent.size();r++)
                {
                    Integer aneighbor = (Integer)adjacent.get(r);
                    if((toassign.contains(aneighbor)))
                    {
                        neighbors2.add((Integer) aneighbor);
                    }
                }
            }
            // Once the two groups have absorbed every row, group 1 is returned as it stands, with
            // no population correction.
            if(toassign.size() == 0){return distcty1;}
        }
        if(toassign.size() == 0){return distcty1;}
        // the remaining units go to district 1 unless its frontier ran out
        boolean assigningdist1 = true;
        if((neighbors1.size() == 0)){assigningdist1 = false;}
        while(toassign.size() > 0)
        {
            // Each removal shifts later rows down, so one pass of the for loop takes every other
            // row; the enclosing while repeats until none remain, and these rows join a side
            // without any adjacency check.
            for(int i = 0;i < toassign.size();i++)
            {
                int assignme = (Integer)toassign.get(i);
                int countypop = -99;
                countypop = (Integer)this.populations.get(assignme);
                if(assigningdist1)
                {
                    distcty1.add((Integer) assignme);
                    pop1 = pop1 + countypop;
                }
                else
                {
                    distcty2.add((Integer) assignme);
                    pop2 = pop2 + countypop;
                }
                toassign.remove((Integer) assignme);
            }
        }
        // Group 1 is short: move a connected block of group-2 rows that touches group 1 into it.
        if(new Double(pop1) < threshold)
        {
            // Candidates are drawn in random order, each at most once.
            ArrayList borderlookups = (ArrayList)distcty2.clone();
            ArrayList flipdistcty1 = null;
            int counter = 0;
            while((borderlookups.size()) != 0)
            {
                int randompos = aRandomGenerator.nextInt(borderlookups.size());
                int randcty = (Integer)borderlookups.get(randompos);
                borderlookups.remove((Integer) randcty);
                int adj2 = 0;
                int adj1 = 0;
                ArrayList itsneighbors = (ArrayList)this.neighbors.get(randcty);
                for(int f = 0;f < itsneighbors.size();f++)
                {                        
                    Integer adjcty = (Integer)itsneighbors.get(f);
                    if(distcty2.contains(adjcty))
                    {                            
                        adj2 = adj2 + 1;
                    }
                    if(distcty1.contains(adjcty))
                    {                                                        
                        adj1 = adj1 + 1;
                    }
                }
                // Only rows touching both groups are border rows; counter makes the tenth border
                // row found end the attempt with null, so at most nine blocks are evaluated.
                if((adj2 > 0) && (adj1 > 0))
                {
                    counter = counter + 1;
                    if(counter >= 10)
                    {
                        return null;
                    }
                    // Tentative copies, so a rejected block leaves distcty1 and distcty2
                    // untouched.
                    flipdistcty1 = (ArrayList)distcty1.clone();
                    ArrayList flipdistcty2 = (ArrayList)distcty2.clone();
                    ArrayList flippedcountyids = new ArrayList();
                    flippedcountyids.add((Integer) randcty);
                    flipdistcty1.add((Integer) randcty);
                    flipdistcty2.remove((Integer) randcty);
                    // toflippop tracks the block's population; pop1 and pop2 stay fixed during
                    // correction.
                    int toflippop = (Integer)this.populations.get(randcty);
                    int aflippedcty1 = 0;
                    // Breadth-first growth through group-2 rows; each step adds all eligible
                    // neighbours of one flipped row at once, so the block can overshoot. With pop1
                    // = 900, threshold 1000 and a first row of 50, the sum 950 allows one step;
                    // two neighbours of 60 each bring it to 1070 and growth stops.
                    while(new Double(pop1 + toflippop) < threshold && aflippedcty1 < flippedcountyids.size())
                    {
                        Integer aflippedcty = (Integer)flippedcountyids.get(aflippedcty1);
                        aflippedcty1 = aflippedcty1+1;
                        ArrayList flippedcountyneighbors = (ArrayList)this.neighbors.get(aflippedcty);
                        for(int f = 0;f < flippedcountyneighbors.size();f++)
                        {      
                            Integer newflippedcty = (Integer)flippedcountyneighbors.get(f);
                            if((flippedcountyids.contains(newflippedcty) == false) && distcty2.contains(newflippedcty))
                            {
                                flippedcountyids.add((Integer) newflippedcty);
                                flipdistcty1.add((Integer) newflippedcty);
                                flipdistcty2.remove((Integer) newflippedcty);
                                toflippop = toflippop + (Integer)this.populations.get(newflippedcty);
                            }
                        }
                    }
                    // Only the shrunken group 2 is tested for connectivity; bool1contig is fixed
                    // at true, so group 1 is not tested.
                    boolean iscontig = isContiguous(flipdistcty2,this.neighbors);
                    boolean bool1contig = true;
                    if(bool1contig == true && iscontig == true) 
                    {
                        flipdistcty2.clone();
                        flipdistcty1 = (ArrayList)flipdistcty1.clone(); 
                        for(int f = 0;f < flippedcountyids.size();f++)
                        {
                            Integer contigcountyid = (Integer)flippedcountyids.get(f);
                            this.populations.get(contigcountyid);
                        }
                        return flipdistcty1;
                    }
                }
            }       
            return null;
        }
        // Group 1 holds at least threshold: move a connected block of group-1 rows into group 2,
        // growing the block while group 2 stays below its own target alldiff.
        if(new Double(pop1) >= threshold)
        {
            // alldiff is the population group 2 should reach, e.g. a total of 1000 and a threshold
            // of 250 gives 750.
            double alldiff = new Double(unassignedpopulation) - threshold; 
            ArrayList borderlookups = (ArrayList)distcty1.clone();
            ArrayList flipdistcty2 = null;
            int counter = 0; 
            while((borderlookups.size()) != 0)
            {
                int randompos = aRandomGenerator.nextInt(borderlookups.size());
                Integer randcty = (Integer)borderlookups.get(randompos);
                borderlookups.remove((Integer) randcty);
                int adj1 = 0;
                int adj2 = 0;            
                ArrayList itsneighbors = (ArrayList)this.neighbors.get(randcty);
                for(int f = 0;f < itsneighbors.size();f++)
                {     
                    Integer adjcty = (Integer)itsneighbors.get(f);
                    if(distcty1.contains(adjcty))
                    {
                        adj1 = adj1 + 1;
                    }
                    if(distcty2.contains(adjcty))
                    {
                        adj2 = adj2 + 1;
                    }
                }
                if((adj1 > 0) && (adj2 > 0))
                {
                    counter = counter + 1;
                    if(counter >= 10)
                    {
                        return null;
                    }
                    flipdistcty2 = (ArrayList)distcty2.clone();
                    ArrayList flipdistcty1 = (ArrayList)distcty1.clone();
                    ArrayList flippedcountyids = new ArrayList(); 
                    flippedcountyids.add((Integer) randcty);
                    flipdistcty2.add((Integer) randcty);
                    flipdistcty1.remove((Integer) randcty);
                    int toflippop = (Integer)this.populations.get(randcty);
                    int aflippedcty1 = 0;
                    while(new Double(pop2 + toflippop) < alldiff && aflippedcty1 < flippedcountyids.size())
                    {
                        Integer aflippedcty = (Integer)flippedcountyids.get(aflippedcty1);
                        aflippedcty1 = aflippedcty1 + 1;
                        ArrayList flippedcountyneighbors = (ArrayList)this.neighbors.get(aflippedcty);
                        for(int f = 0;f < flippedcountyneighbors.size();f++)
                        {     
                            Integer newflippedcty = (Integer)flippedcountyneighbors.get(f);
                            if((flippedcountyids.contains(newflippedcty) == false) && distcty1.contains(newflippedcty))
                            {
                                flippedcountyids.add((Integer) newflippedcty);
                                flipdistcty2.add((Integer) newflippedcty);
                                flipdistcty1.remove((Integer) newflippedcty);
                                toflippop = toflippop + (Integer)this.populations.get(newflippedcty);
                            }
                        }
                    }
                    // Only the remaining group 1 must stay connected, and the list returned is
                    // this shrunken group 1, not group 2.
                    boolean iscontig = isContiguous(flipdistcty1,this.neighbors);
                    boolean bool2contig = true;
                    if(bool2contig == true && iscontig == true)
                    {
                        ArrayList contigDistrict1 = (ArrayList)flipdistcty1.clone();
                        flipdistcty2.clone();
                        for(int f = 0;f < flippedcountyids.size();f++)
                        {
                            Integer contigcountyid = (Integer) flippedcountyids.get(f);
                            this.populations.get(contigcountyid);
                        }
                        return contigDistrict1;
                    }
                }
            }
            return null;
        }
        return null;
    }
    
    /**
     * Grows a district from a random row by adding whole counties until it passes target people,
     * then splits the last county with growDistrict. On success it returns a five-element list; it
     * returns null after 500 county steps, 100 split tries or a failed contiguity check. ids is
     * consumed: rows are removed from it as they join the district.
     */
    private ArrayList searchDistrict(double target, ArrayList ids)
    {
        System.out.print(" |");
        ArrayList debugids = (ArrayList)ids.clone();
        final Random aRandomGenerator = new Random();
        ArrayList aDistrict = new ArrayList();
        int districtpop = 0;
        ArrayList frontier = new ArrayList();
        frontier.clear();
        ArrayList adistrict = new ArrayList();
        adistrict.clear();
        int retries = 0;
        int acty = -99;
        ArrayList debugids2 = new ArrayList();
        ArrayList debugneighbors1 = new ArrayList();
        ArrayList debugneighbors2 = new ArrayList();
        // The start county is the county of a random row; the district always takes all of a
        // county's remaining rows at once.
        int randompos1 = aRandomGenerator.nextInt(ids.size());
        int nextcty = (Integer)ids.get(randompos1);
        acty = (Integer) this.countyIds.get(nextcty);
        searchLoop:
        while(true)
        {
            // Each county step counts as a retry, including passes that add nothing because the
            // frontier ran dry.
            retries = retries + 1;
            if(retries > 500)
            {
                System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
                return null;
            }
            adistrict.clear();
            // Snapshots from before this county is added; the split later rebuilds both sides from
            // them.
            ArrayList backupdistrict = (ArrayList)aDistrict.clone();
            ArrayList backupids = (ArrayList)ids.clone();
            int districtpopbackup = districtpop;
            // move every remaining unit of the current county into the district and extend the frontier
            for(int k = (ids.size() - 1);k >= 0;k -= 1)
            {
                int theid = (Integer)ids.get(k);
                int possiblecounty = (Integer) this.countyIds.get(theid);
                if(possiblecounty == acty)
                {
                    if(frontier.contains(theid))
                    {
                        frontier.remove((Integer) theid);
                    }
                    aDistrict.add((Integer) theid);
                    //UPDATE REMAINING COUNTIES OF A COMMUNITY
                    ids.remove((Integer) theid);
                    //POPULATION SUM
                    districtpop = districtpop + (Integer)this.populations.get(theid);
                    // adistrict collects only this county's rows, which become the input to the
                    // split.
                    adistrict.add((Integer) theid);
                    ArrayList aNeighbor = (ArrayList)this.neighbors.get(theid);
                    //GET NEIGHBOR
                    for(int x = 0;x < aNeighbor.size();x++)
                    {                            
                        Integer neighID = (Integer)aNeighbor.get(x);
                        //IF STILL UNASSIGNED AND NOT YET IN FRONTIER, ADD TO FRONTIER
                        if((ids.contains(neighID)) && (frontier.contains(neighID) == false))
                        {
                            frontier.add((Integer) neighID);
                        }
                    }
                }
            }
            // Crossing the target means the last county must be split; since districtpop was at
            // most target before this county was added, the threshold passed to growDistrict is
            // never negative.
            if(districtpop > target)
            {
                // backupids is everything outside the district before this county, the county
                // included; if that area is not one connected piece the attempt is dropped.
                boolean iscontig = isContiguous(backupids,this.neighbors);
                boolean bool3contig = true;
                if(iscontig == false)
                {
                    bool3contig = false;
                    System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
                    return null;
                }
                else
                {
                    //FOUND AN ACCEPTABLE BASE DISTRICT, BUT TOO LARGE
                    bool3contig = true;
                }
                if((bool3contig == true))
                {
                    int tries = 0;
                    double desway = new Double(99999999);
                    ArrayList aReturn = null;
                    // The county's own rows must be connected before growDistrict may split them.
                    if(isContiguous(adistrict, this.neighbors) == false)
                    {
                        return null;
                    }
                    while(true)
                    {
                        tries = tries + 1;
                        if(tries > 100)
                        {
                            System.out.println(new StringBuilder(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: ").append(acty).toString());
                            return null;
                        }
                        // Each try starts from the pre-county district and from all rows outside
                        // the district after this county; the county's rows are then dealt to one
                        // side or the other.
                        ArrayList District1 = (ArrayList)backupdistrict.clone();
                        int District1POP = districtpopbackup;
                        ArrayList District2 = (ArrayList)ids.clone();
                        // split the last county between the two districts
                        ArrayList distcty2Srch = this.growDistrict(adistrict, target-(new Double(District1POP)));                            
                        if(distcty2Srch != null)
                        {
                            // pop2pop is the would-be district population: the pre-county total
                            // plus the population growDistrict put on the district's side.
                            int pop2pop = District1POP + sumPopulation(distcty2Srch,this.populations);
                            for(int i= 0; i < adistrict.size();i++)
                            {
                                int countyid2 = (Integer) adistrict.get(i);
                                if(distcty2Srch.contains((Integer) countyid2))
                                {
                                    District1.add((Integer) countyid2);
                                }
                                else
                                {
                                    District2.add((Integer) countyid2);
                                }
                            }
                            double difference = Math.abs(new Double(pop2pop) - target);
                            // A split is kept only within 300 people of target and with both sides
                            // connected; any other outcome leads to another try.
                            if(difference < new Double(300))
                            {
                                boolean contig1 = isContiguous(District1,this.neighbors);                                    
                                boolean contig2 = isContiguous(District2, this.neighbors);
                                if(contig1 == true && contig2 == true)
                                {
                                    double newway = sumPairWeights(District1,District2,this.neighbors);
                                    // desway is never lowered before returning, so the first split
                                    // that passes is returned at once; aReturn stays null, and
                                    // null is returned, only if its border sum is not below the
                                    // starting value.
                                    if(newway < desway)
                                    {
                                        // Result layout read by generatePlans: index 0 the
                                        // district rows, 1 the other rows, 2 the district
                                        // population, 3 the last county, 4 the try number.
                                        aReturn = new ArrayList();
                                        aReturn.add((ArrayList) District1.clone());
                                        aReturn.add((ArrayList) District2.clone());
                                        aReturn.add((Integer) pop2pop);
                                        aReturn.add((Integer) acty);
                                        aReturn.add((Integer) tries);
                                    }
                                    return aReturn;
                                }
                            }
                        }
                    }
                }
            }
            // take the county of a random frontier unit that is still unassigned
            acty = 0;
            do
            {
                // With an empty frontier the labelled continue restarts the county loop with acty
                // at 0, adding no rows unless some row has county 0, so only the retry limit ends
                // such a run.
                if(frontier.size() <= 0){continue searchLoop;}
                // A random frontier row picks the next county; all of that county's remaining rows
                // are added in the next pass.
                nextcty = (Integer)frontier.get(aRandomGenerator.nextInt(frontier.size()));
            }
            while(ids.contains(nextcty) == false);
            acty = (Integer) this.countyIds.get(nextcty);
        }
    }
    
    /**
     * Divides all rows into 34 districts by repeated bisection, choosing each cut as the
     * shortest-border split out of several searchDistrict results, then reports district
     * populations and hands the row-to-district map to writeSimulation.
     */
    private void generatePlans(int districts, File folder)
    {
        System.out.println("Starting PART 1...");
        this.partitions.clear();
        this.partitions.add(null);
        HashMap countydistrict = new HashMap();
        ArrayList ALLTHECOUNTYESISHAPPENDS = new ArrayList();
        int TOTALNUMBEROFPEOPLE = 0;
        // Rows run from 1 because index 0 holds loadData's null placeholder.
        for(int r = 1;r <= (this.populations.size() - 1);r++)
        {
            int currpop = (Integer)this.populations.get(r);
            TOTALNUMBEROFPEOPLE = TOTALNUMBEROFPEOPLE + currpop;
            ALLTHECOUNTYESISHAPPENDS.add((Integer) r);
        }
        System.out.println(new StringBuilder("STATEWIDE pop: ").append(TOTALNUMBEROFPEOPLE).toString());
        
        // The ideal size is the statewide total over 34, e.g. 8,500,000 people give 250,000 per
        // district.
        double IDEALDISTRICTPOP = (new Double(TOTALNUMBEROFPEOPLE) / new Double(34));
        System.out.println(new StringBuilder("IdealDistrictPop: ").append(IDEALDISTRICTPOP).toString());
        // acty here is the ordered list of all rows, later used by writeSimulation as the output
        // order.
        ArrayList acty = (ArrayList)ALLTHECOUNTYESISHAPPENDS.clone();
        HashMap countiesindistrict = new HashMap();
        countiesindistrict.put((Integer) 1, ALLTHECOUNTYESISHAPPENDS);
        //====================================================================================================
        int[] districtpops = new int[35];
        districtpops[1] = TOTALNUMBEROFPEOPLE;
        for(int r = 2;r <= 34;r++)
        {
            districtpops[r] = 0;
        }
        ArrayList grpdistrictsfound = new ArrayList();
        // grpdistrictsfound is indexed by group number with a dummy at 0; group 1 starts as every
        // row, to be cut into 34 districts.
        grpdistrictsfound.add((Integer) 0);
        grpdistrictsfound.add((Integer) 34); // per group: number of districts it still has to be split into
        ArrayList District1counties = new ArrayList();
        ArrayList District2counties = new ArrayList();
        // countydistrict maps each row to its current group number, starting with group 1 for all.
        for(int r = 1;r < this.populations.size();r++)
        {
            int county = r;
            countydistrict.put((Integer) county,(Integer) 1);
        }
        countiesindistrict.put((Integer) 1,(ArrayList) ALLTHECOUNTYESISHAPPENDS.clone());
        int round = 1;
        // round advances only when the current group needs a single district, so a group is cut
        // again and again until its count is 1; each cut appends one group, and after 33 cuts
        // groups 1 to 34 all count 1 and the loop ends.
        while(round <= 34)
        {
            System.out.println(new StringBuilder("round: ").append(round).toString());
            if((Integer)grpdistrictsfound.get(round) > 1)
            {
                // A count n is split into floor(n/2) for the piece that keeps this group number
                // and the rest for a new group, e.g. 17 gives 8 and 9, and the kept piece aims at
                // 8 times the ideal population.
                int newgroup1 = new Double(Math.floor(new Double((Integer)grpdistrictsfound.get(round)) / new Double(2))).intValue();
                int newgroup2 = (Integer)grpdistrictsfound.get(round) - newgroup1;
                ArrayList alldistricts = (ArrayList)((ArrayList)countiesindistrict.get(round)).clone();
                double downproportion = ((new Double(newgroup1)) / (new Double((Integer)grpdistrictsfound.get(round))));
                double poptarget = (new Double(newgroup1)) * IDEALDISTRICTPOP;
                ArrayList BIGTOPDISTRICT1 = null;
                ArrayList BIGTOPDISTRICT2 = null;
                double BIGGESTWAYSCORE = new Double(9999999);
                int tries = 0;
                int successes = 0;
                double bestpandev = new Double(999999);
                while(true)
                {
                    tries = tries + 1;
                    // Gives up on the whole plan, writing nothing, if 100 tries pass without any
                    // successful search.
                    if(tries > 100 && BIGTOPDISTRICT1 == null)
                    {
                        System.out.println(new StringBuilder("abandoned after: ").append(round).append(" 100 unsuccessful tries...").toString());
                        return;
                    }
                    // searchDistrict gets a copy because it removes rows from its list.
                    ArrayList tryinterregnum = this.searchDistrict(poptarget,(ArrayList)alldistricts.clone());
                    if(tryinterregnum != null)
                    {
                        successes = successes + 1;
                        ArrayList district1 = (ArrayList)tryinterregnum.get(0);
                        ArrayList district2 = (ArrayList)tryinterregnum.get(1);
                        int district1pop = (Integer)tryinterregnum.get(2);
                        double pandev = Math.abs(new Double(district1pop) - poptarget);
                        int offpop = sumPopulation(district1,this.populations);
                        int bt = (Integer)tryinterregnum.get(4);
                        int lastcty = (Integer)tryinterregnum.get(3);
                        double powerscore = sumPairWeights(district1,district2,this.neighbors);
                        // The best split so far has the shortest shared border; ties go to the
                        // smaller population deviation.
                        if(powerscore < BIGGESTWAYSCORE || (powerscore == BIGGESTWAYSCORE && pandev < bestpandev))
                        {
                            BIGTOPDISTRICT1 = (ArrayList)district1.clone();
                            BIGTOPDISTRICT2 = (ArrayList)district2.clone();
                            BIGGESTWAYSCORE = powerscore;
                            bestpandev = pandev;
                        }
                        System.out.println(new StringBuilder(" OUTCOME: ").append("pop: ").append(district1pop).append(" offpop: ").append(offpop).append(" dpcts: ").append(district1.size()).append(" score: ").append(powerscore).append(" lastcty: ").append(lastcty).append(" mdtries: ").append(bt).toString());
                        // The loop ends after the fourth success, or on a success once more than
                        // 1000 tries have been made; failures alone end it only through the
                        // 100-try rule above.
                        if(tries > 1000 || successes > 3){break;}
                    }
                }
                ArrayList iteration_finalD1 = (ArrayList)BIGTOPDISTRICT1.clone();
                ArrayList iteration_finalD2 = (ArrayList)BIGTOPDISTRICT2.clone();
                for(int mmm = 0;mmm < alldistricts.size();mmm++) //ASSIGNS THE COUNTIES TO THE TWO DISTRICTS
                {
                    // Rows of the chosen district keep this group number; all other rows of the
                    // group get the next free number, grpdistrictsfound.size(), which becomes the
                    // new group when newgroup2 is appended below.
                    int poscty = (Integer)alldistricts.get(mmm);
                    int assign = grpdistrictsfound.size();
                    if(iteration_finalD1.contains(poscty))
                    {
                        assign = round;
                    }
                    countydistrict.put((Integer) poscty,(Integer) assign);
                }
                int totalpop1 = sumPopulation(iteration_finalD1,this.populations);
                int totalpop2 = sumPopulation(iteration_finalD2,this.populations);
                // Logs the intended share newgroup1/n next to the population share actually
                // reached.
                System.out.println(new StringBuilder("part1prop target: ").append(downproportion).append(this.separator).append(" Actual target: ").append((new Double(totalpop1) / new Double(totalpop1 + totalpop2))).toString());
                // Group number round now holds the chosen district's rows, and the new group holds
                // the rest.
                countiesindistrict.put((Integer) round,(ArrayList) iteration_finalD1.clone());
                countiesindistrict.put((Integer) grpdistrictsfound.size(),(ArrayList) iteration_finalD2.clone());
                grpdistrictsfound.set((Integer) round,newgroup1);
                grpdistrictsfound.add((Integer) newgroup2);
            }
            else
            {
                round = round + 1;
            }
            System.out.println(grpdistrictsfound);
        }
        System.out.println("Preliminary Population Calculations");
        double[] deviations = new double[35];        
        int currmax = 0;
        int currmin = 999999999;        
        // District populations are recomputed from the final row lists while tracking the smallest
        // and largest.
        for(int cty = 1; cty <= 34;cty++)
        {
            ArrayList countiesincty = (ArrayList)countiesindistrict.get(cty);
            districtpops[cty] = sumPopulation(countiesincty, this.populations);
            if(districtpops[cty] < currmin)
            {
                currmin = districtpops[cty];
            }
            if(districtpops[cty] > currmax)
            {
                currmax = districtpops[cty];  
            }
            deviations[cty] = (new Double(districtpops[cty]) - IDEALDISTRICTPOP);
            // Columns: district, population, percent of ideal, deviation from ideal.
            System.out.println(new StringBuilder(Integer.toString(cty)).append(this.separator).append(Integer.toString(districtpops[cty])).append(this.separator).append(Double.toString((100*districtpops[cty]/IDEALDISTRICTPOP))).append(this.separator).append(Double.toString(deviations[cty])).toString());
        }
        // desmaxpop is the largest absolute deviation from ideal, taken from the two extremes,
        // e.g. ideal 1000, low 950 and high 1020 give 50.
        double desmaxpop =  Math.max(Math.abs(currmax-IDEALDISTRICTPOP),Math.abs(currmin-IDEALDISTRICTPOP));
        System.out.println(new StringBuilder("low: ").append(currmin).append(this.separator).append("high: ").append(currmax).append(this.separator).append("maxdev: ").append(desmaxpop).toString());
        this.writeSimulation(desmaxpop, acty, countydistrict, folder);
    }
    
    // Sums the border lengths between the units of one and their neighbours in two
    private double sumPairWeights(ArrayList one, ArrayList two, ArrayList adjacency)
    {
        double sum = new Double(0);
        for(int p = 0;p < one.size();p++)
        {
            int pid = (Integer)one.get(p);
            ArrayList neigh = (ArrayList)adjacency.get(pid);
            for(int r = 0;r < neigh.size();r++)
            {
                int theid = (Integer)neigh.get(r);
                // Each border pair is counted once, from the side of one; the weight used is
                // stored under the key pid_theid built by loadData, and a pair with no stored
                // weight would throw when unboxed.
                if(two.contains((Integer) theid))
                {
                    String k = new StringBuilder(String.valueOf(pid)).append("_").append(theid).toString();
                    sum += ((Double)this.pairWeights.get(k));
                }
            }
        }
        return sum;        
    }
    
    /**
     * Writes a plan only if its largest deviation is at most 800 people: a new numbered folder
     * under folder receives ass.txt with one line per row of ALLTHECOUNTYESISHAPPENDS, in that
     * order, giving the row's group number from countydistrict.
     */
    private void writeSimulation(double desmaxpop, ArrayList ALLTHECOUNTYESISHAPPENDS, HashMap countydistrict, File folder)
    {
        if(desmaxpop > new Double(800))
        {
            System.out.println(new StringBuilder("NOT OUTPUTING SIMULATION BECAUSE MAXDEV: ").append(desmaxpop).toString());
            return;
        }
        System.out.println(new StringBuilder("OUTPUT SIMFILE: ").append(folder).toString());
        int seed = 0;
        
        // The folder name is a random number below 60000; on a clash, new draws below 50000 are
        // made until an unused name is found.
        seed = 0 + (int)(Math.random() * 60000);
        
        File finalsimfolder = new File(folder, Integer.toString(seed));
        
        while(finalsimfolder.exists())
        {   
            seed = 0 + (int)(Math.random() * 50000);
                       
            finalsimfolder = new File(folder, Integer.toString(seed));           
        }
                
        finalsimfolder.mkdir();
        
        System.out.println(new StringBuilder("finalsimfolder: ").append(finalsimfolder).toString());
        
        File aneighFile1 = new File(finalsimfolder, "ass.txt");
        
        // Makes sure ass.txt exists and is empty before lines are appended to it.
        createEmptyFile(aneighFile1);
        
        for(int r = 0;r < ALLTHECOUNTYESISHAPPENDS.size();r++)
        {
            final int theid = (Integer)ALLTHECOUNTYESISHAPPENDS.get(r);
            
            int belongsto = (Integer)countydistrict.get(theid);
            
            final String aCommand = Integer.toString(belongsto);
            
            File target = aneighFile1;
            
            String thisLine = aCommand;
            
            try
            {
                // Each line reopens the file in append mode, so lines build up in row order; a
                // write error is reported and that line is skipped.
                final BufferedWriter out;
                (out = new BufferedWriter(new FileWriter(target, true))).write(thisLine);
                out.newLine();
                out.close();
            }
            catch(IOException ex4)
            {
                System.out.println("An I/O exception has occurred");
                System.out.println(new StringBuilder("couldn't write to: ").append(target).toString());
            }
        }
        
        for(int r = 0;r < ALLTHECOUNTYESISHAPPENDS.size();r++)
        {
        }
        
    }
    
    /**
     * Adds up the populations at the given row indexes; an index holding a null, such as the
     * placeholder at 0, would throw when unboxed.
     */
    private static int sumPopulation(final ArrayList ids, final ArrayList anArrayOfCountyToPopulation)
    {
        int sum = 0;
        for(int r = 0;r < ids.size();r++)
        {
            int theCounty = (Integer)ids.get(r);
            sum += ((Integer)anArrayOfCountyToPopulation.get(theCounty));
        }
        return sum;
    }
    
    // Breadth-first walk from acty over ids; returns the unit reached last
    private int lastReachable(int acty, ArrayList ids)
    {
        ArrayList todo = new ArrayList();
        todo.add((Integer) acty);
        int done = 0;
        int lastcty = -99;
        while(todo.size() < ids.size())
        {
            int tofind = (Integer)todo.get(done);
            done = done + 1;
            ArrayList neigh = (ArrayList)this.neighbors.get(tofind);
            for(int r = 0;r < neigh.size();r++)
            {
                int newys = (Integer)neigh.get(r);
                if(todo.contains(newys) == false && ids.contains((Integer) newys))
                {
                    todo.add((Integer) newys);
                    lastcty = newys;
                }
            }
        }
        return lastcty;
    }
    
    /**
     * Depth-first search from the first row of county_group, moving only to neighbours inside the
     * group; the group is connected when the search reaches as many rows as the group holds. An
     * empty group counts as connected, and duplicate rows in the group make the counts differ and
     * give false.
     */
    private static boolean isContiguous(final ArrayList county_group, final ArrayList neighbors)
    {
        boolean isContiguous;
        if(county_group.size() > 0)
        {
            isContiguous = true;
        }
        else
        {
            return true;
        }
        final ArrayList CTYS_found = new ArrayList();
        final int FIRSTCTY = (Integer)county_group.get(0);
        CTYS_found.add((Integer) FIRSTCTY);
        final ArrayList firstNeighbors = (ArrayList)neighbors.get(FIRSTCTY);
        final ArrayList FINDINGSEEDS = new ArrayList();
        for(int p = 0;p < firstNeighbors.size();p++)
        {
            int dstreath = (Integer)firstNeighbors.get(p);
            
            if(county_group.contains((Integer) dstreath))
            {
                FINDINGSEEDS.add((Integer) dstreath);
            }
        }
        
        int COUNTYTOREACH;
        while(FINDINGSEEDS.size() > 0)
        {
            // FINDINGSEEDS is used as a stack, taking from its end.
            COUNTYTOREACH = (Integer)FINDINGSEEDS.get(FINDINGSEEDS.size() - 1);
            FINDINGSEEDS.remove(FINDINGSEEDS.size() - 1);
            if(CTYS_found.contains((Integer) COUNTYTOREACH) == false)
            {
                CTYS_found.add((Integer) COUNTYTOREACH);
            }
            final ArrayList theNeighbors = (ArrayList)neighbors.get(COUNTYTOREACH);
            for(int p = 0;p < theNeighbors.size();p++)
            {
                final Integer dstreath = (Integer)theNeighbors.get(p);
                if(FINDINGSEEDS.contains((Integer) dstreath) == false && CTYS_found.contains((Integer) dstreath) == false && county_group.contains((Integer) dstreath))
                {
                    FINDINGSEEDS.add((Integer) dstreath);
                }
            }
        }
        if(CTYS_found.size() != county_group.size())
        {
            isContiguous = false;
        }
        return isContiguous;
    }
    
    /**
     * Reads three tab-separated files from workingDirectory: touches_java.txt (row id, then
     * neighbour rows), lengths_java.txt (matching border lengths) and votes_java.txt (a header,
     * then one line per row). Line r of touches describes row r+1, so lengths_java.txt and
     * votes_java.txt must list the same rows in the same order, with at least as many row lines.
     */
    private void loadData(final File workingDirectory)
    {
        System.out.println(new StringBuilder("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: ").append(workingDirectory.toString()).toString());
        final HashMap anArrayOfText = new HashMap();
        final File aneighFile1 = new File(workingDirectory, "touches_java.txt");
        final File aneighFile1Length = new File(workingDirectory, "lengths_java.txt");
        final File votingFile = new File(workingDirectory, "votes_java.txt");
        
        this.populations.clear();
        this.countyIds.clear();
        this.neighbors.clear();
        this.minLats.clear();
        this.maxLons.clear();
        this.maxLats.clear();
        this.minLons.clear();
        this.countyCodes.clear();
        
        // Index 0 gets a null in each per-row list so that row r lands at index r.
        this.populations.add((Integer) null);
        this.countyIds.add((Integer) null);
        this.neighbors.add((Integer) null);
        this.minLats.add((Double) null);
        this.maxLons.add((Double) null);
        this.maxLats.add((Double) null);
        this.minLons.add((Double) null);
        this.countyCodes.add((String) null);
        
        ArrayList votingData;
        ArrayList link_anything;
        ArrayList borderLengths;
        ArrayList rngCopy;
        
        votingData = readLines(votingFile);
        link_anything = readLines(aneighFile1);
        borderLengths = readLines(aneighFile1Length);
        
        // Column positions come from the header names, so votes_java.txt may order its columns
        // freely but must contain rownumber, totalpop, cty, code2, minlat, maxlat, minlon and
        // maxlon.
        final HashMap headersLine = this.parseHeader((String)votingData.get(0));
        
        rngCopy = new ArrayList();
        
        for(int r = 0;r < link_anything.size();r++)
        {
            final String declinaBridge = (String)link_anything.get(r);
            final String weights = (String)borderLengths.get(r);
            final String allpops = (String)votingData.get(r + 1);
            
            rngCopy.add((Integer) Integer.parseInt(this.getField(declinaBridge, 0)));
            
            // Fields 1 onward of the touches line are the neighbour rows.
            final ArrayList nextOutput = this.parseIntList(this.getNestedField(declinaBridge, 1, 999));
            
            this.neighbors.add((ArrayList) nextOutput);
            
            for(int t = 0;t < nextOutput.size();++t)
            {
                final int anEntryNeighbor;
                
                anEntryNeighbor=(Integer) nextOutput.get(t);
                
                // The weight key is this row's number, an underscore and the neighbour, e.g. 5_12;
                // the length is field t+1 of the lengths line, so its fields must line up with the
                // neighbour list after one leading field.
                final String joint = new StringBuilder(String.valueOf(r+1)).append("_").append(anEntryNeighbor).toString();
                
                this.pairWeights.put(joint,(Double) Double.parseDouble(getField(weights, t+1)));
            }
            
            this.getField(allpops, (Integer)headersLine.get("rownumber"));
            
            String population = this.getField(allpops, (Integer)headersLine.get("totalpop"));
            
            // A population of NA is read as 0.
            if(population.equals("NA"))
            {
                population = "0";
            }
            
            final int populationnum = Integer.parseInt(population);
            this.populations.add((Integer) populationnum);
            
            final int county_number = Integer.parseInt(this.getField(allpops, (Integer)headersLine.get("cty")));
            this.countyIds.add((Integer) county_number);
            
            final String acode2 = (this.getField(allpops, (Integer)headersLine.get("code2")));
            this.countyCodes.add((String) acode2);
            
            final double neighbor_min_lat = (new Double(Double.parseDouble(this.getField(allpops, (Integer)headersLine.get("minlat"))))).doubleValue();
            this.minLats.add((Double) new Double(neighbor_min_lat));
            
            final double neighbor_max_lat = new Double(Double.parseDouble(this.getField(allpops, (Integer)headersLine.get("maxlat")))).doubleValue();
            this.maxLats.add((Double) neighbor_max_lat);
             
            final double neighbor_min_lon = new Double(Double.parseDouble(this.getField(allpops, (Integer)headersLine.get("minlon")))).doubleValue();
            this.minLons.add((Double) neighbor_min_lon);
             
            final double neighbor_max_lon = new Double(Double.parseDouble(this.getField(allpops, (Integer)headersLine.get("maxlon")))).doubleValue();
            this.maxLons.add((Double) neighbor_max_lon);
        }
        
        System.out.println("==============FINISHED FILE READING ==============");
        
        distinctCounties.clear();
        countyRowCounts.clear();
        countyOrder.clear();
        countyGroups.clear();
        rowsByCounty.clear();
        
        // Groups rows by county using the id from column 0 of touches_java.txt; countyIds is
        // indexed by line position, so that id has to equal the line's 1-based position for the
        // county to belong to the same row.
        for(int i = 0;i < rngCopy.size();++i)
        {
            int row = (Integer)rngCopy.get(i);
            int county= (Integer)this.countyIds.get(row);
            
            if(distinctCounties.contains((Integer) county) == false)
            {
                distinctCounties.add((Integer) county);
                countyRowCounts.put((Integer)county, (Integer) 0);
            }
            
            int v = (Integer)countyRowCounts.get(county);
            countyRowCounts.put((Integer)county,(Integer) (v+1));
            
            if(rowsByCounty.containsKey((Integer) county) == false)
            {
                rowsByCounty.put((Integer) county,(ArrayList) new ArrayList());
            }
            
            ArrayList cntyRws = (ArrayList)rowsByCounty.get(county);
            cntyRws.add((Integer) row);
            rowsByCounty.put((Integer) county, (ArrayList) cntyRws);
        }
        return;
    }

    /**
     * Returns all lines of the file; on a read error it returns whatever was read so far, possibly
     * nothing, without reporting.
     */
    private static ArrayList readLines(File path)
    {
        ArrayList done = new ArrayList();
        
        try(BufferedReader reader = new BufferedReader(new FileReader(path)))
        {
            String temp = "";
            
            while((temp = reader.readLine()) != null)
            {
                done.add(temp);
            }
        }
        catch(IOException ex3){}
        
        return done;
    }
    
    // Parses a string into an array list of integer values
    // Assumes that integers are separated by a tab
    private ArrayList parseIntList(String input)
    {
        ArrayList output = new ArrayList();
        
        while(input.length() > 0)
        {
            String number;
            
            int index = input.indexOf(this.separator);
            
            // index must be above 0: an empty field, such as two tabs in a row, leaves a leading
            // tab in the piece passed to parseInt, which throws NumberFormatException; empty input
            // gives an empty list.
            if(index > 0)
            {
                number = input.substring(0, index);
                input = input.substring(index + 1);
            }
            else
            {
                number = input;
                input = "";
            }
            
            output.add((Integer) Integer.parseInt(number));
        }
        
        return output;
    }
    
    // Gets the field at the index specified, without quotes
    private String getField(String input, int index)
    {
        String output = "";
        int fieldIndex = 0;
        
        // Counts tabs to find the field, e.g. with fields a, "b" and c, index 1 gives b; quotes
        // are dropped anywhere in the field, and an index past the last field gives an empty
        // string.
        for(int i = 0; i < input.length(); i += 1)
        {
            if(input.charAt(i) == separator)
            {
                fieldIndex += 1;
            }
            else if(fieldIndex == index && input.charAt(i) != '\"')
            {
                output += input.charAt(i);
            }
        }
        
        return output;
    }
    
    // Parses the header and maps each column name
    // to its position
    private HashMap parseHeader(String header)
    {
        HashMap names = new HashMap();
        String subString = header;
        int column = 0;
        
        while(subString.length() > 0)
        {
            int seperator = subString.indexOf(this.separator);
            
            // Names are taken as they stand, quotes included, and a repeated name keeps its last
            // column.
            if(seperator >= 0)
            {
                String name = subString.substring(0, seperator);
                subString = subString.substring(seperator + 1);
                names.put(name, column);
            }
            else
            {
                names.put(subString, column);        
                subString = "";
            }
            
            column += 1;
        }
        
        return names;
    }
    
    // Returns fields 1 to 999 joined by the separator, without quotes
    private String getNestedField(String input, int index, int max)
    {
        
        String output = "";
        int fieldIndex = 0;
        
        for(int i = 0; i < input.length(); i += 1)
        {
            if(input.charAt(i) == separator)
            {
                fieldIndex += 1;
                
                if(fieldIndex > 999)
                {
                    return output;
                }
                // A tab is written only from the second field on, so field 0 and the tab after it
                // are dropped, e.g. 7, 3, 9 gives 3 and 9 joined by a tab; an empty field leaves a
                // stray tab and a line without tabs gives an empty string.
                if(fieldIndex > 1)
                {
                    output += separator;
                }
            }
            else if(fieldIndex > 0 && fieldIndex <= 999 && input.charAt(i) != '\"')
            {
                output += input.charAt(i);
            }
        }
        
        return output;
    }
    
    /**
     * Creates output if needed, then opens it without append so any existing content is cut away;
     * data is empty, so the file is left empty. A failure to create is ignored, while a failure to
     * open is reported on the console.
     */
    private static void createEmptyFile(File output)
    {
        try
        {
            output.createNewFile();
        }
        catch(IOException ex)
        {}
        
        ArrayList data = new ArrayList();
        
        try
        {
            final PrintWriter writer = new PrintWriter(new FileWriter(output));
            
            for(int i = 0; i < data.size(); i += 1)
            {
                writer.println((String)data.get(i));
            }
            
            writer.close();
        }
        catch(IOException ex2)
        {
            System.out.println("An I/O exception has occurred");
            System.out.println("couldn't createnewfile: " + output);
        }
    }
}
