/*
 * Generates random districting plans for a region whose areas form a graph. Tab-separated input
 * files give each area (a node, numbered from 1) its population, county, neighbours and shared
 * border lengths. main keeps choosing a parameter line and loads the node data; partitionState
 * then bisects the nodes again and again until there are 105 groups, using searchSplit to take
 * whole counties and buildDistrict to split only the last county reached. Every accepted split
 * must keep both sides contiguous. writeOutput scores a finished plan by the border length between
 * different districts and keeps the lowest-scoring plans, up to a cap, as score-named folders;
 * loadData must run first because every helper reads the node-indexed lists it fills.
 */
package rendaLio;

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
 * Keeps the loaded graph in instance fields so the split methods share it; main reuses one
 * instance for every plan it generates.
 */
public class ALLstates_splitmethod_allsizes {
    /**
     * Cap on how many plan folders stay in the sim folder; main sets it from the parameter line
     * before each run and writeOutput enforces it.
     */
    private int maxSimFiles;
    /**
     * Lists indexed by node number; loadData puts null at index 0 so that list position equals
     * node number. countyList holds each distinct county once.
     */
    private ArrayList populations, counties, ids, countyList;
    /**
     * Maps a county number to how many nodes loadData grouped under it.
     */
    private HashMap countyCounts;
    private ArrayList nodeGroups;
    private HashMap groupMap;
    /**
     * Maps a county number to the list of node numbers loadData grouped under it.
     */
    private HashMap nodesByCounty;
    /**
     * Border length between two adjacent nodes, keyed by the text "from_to" built from both node
     * numbers, for example "12_40"; sharedBorderLength and cutScore throw a NullPointerException
     * for a neighbour pair loadData did not store.
     */
    private HashMap sharedBorders;
    /**
     * Entry n is the list of neighbour node numbers of node n, in the order they appear on its
     * touch line; every traversal here walks these lists.
     */
    private ArrayList adjacency;
    /**
     * Bounding-box coordinates per node, read from the votes file and indexed like populations.
     */
    private ArrayList minLats, maxLats, minLons, maxLons;
    /**
     * main first points this at the folder chosen for the parameter line, then at the AL folder
     * before loading.
     */
    private File folder; //file glob
    private ArrayList history;
    /**
     * Field separator for every line parser here and for the per-district printout; the
     * constructor sets it to tab.
     */
    private char delimiter;
    /**
     * All collections start empty, and nothing is usable until loadData fills them.
     */
    public ALLstates_splitmethod_allsizes() {
        countyList = new ArrayList();
        populations = new ArrayList();
        counties = new ArrayList();
        ids = new ArrayList();
        countyList = new ArrayList();
        countyCounts = new HashMap();
        nodeGroups = new ArrayList();
        groupMap = new HashMap();
        nodesByCounty = new HashMap();
        sharedBorders = new HashMap();
        adjacency = new ArrayList();
        minLats = new ArrayList();
        maxLats = new ArrayList();
        minLons = new ArrayList();
        maxLons = new ArrayList();
        history = new ArrayList();
        delimiter = '\t';
    }
    /**
     * Produces at most one candidate plan per pass and never returns.
     */
    public static void main(String[] args) {
        ALLstates_splitmethod_allsizes MyFairVoter = new ALLstates_splitmethod_allsizes();
        Random rand = new Random();
        // The second candidate base folder is used whenever it exists; otherwise the first is
        // used.
        File maingglobber = new File("/home/user/Dropbox/");
        File place2 = new File("C:/Research/Dropbox/");
        if (place2.exists()) {
            maingglobber = place2;
        }
        File maindir = new File(maingglobber + "/FairVote4/");
        // Each entry of FairVote4 is treated as a state folder, and only its name is reused below.
        File[] dirs = maindir.listFiles();
        int waittime = 0;
        // Endless loop that runs until the process is stopped; each pass draws a random entry of
        // FairVote4.
        while (1 == 1) {
            //choose a random state folder and read a random line of its stats; then partition the AL data
            //into 105 districts unless the sim folder is already full.
            int chosenindex = rand.nextInt(dirs.length);
            MyFairVoter.folder = new File(maingglobber + "/FairVote4/" + dirs[chosenindex].getName());
            // s.txt holds tab-separated parameter lines; a folder without it is skipped and
            // another one is drawn on the next pass.
            File dataglob = new File(MyFairVoter.folder, "s.txt");
            if (dataglob.exists()) {
                ArrayList lines = readLines(dataglob);
                //Choose a random stats line, skipping the first two
                int statindex = rand.nextInt(lines.size() - 2) + 2;
                MyFairVoter.getField((String) lines.get(statindex), 0);
                //the number of districts is fixed
                int k = 105;
                //Change file glob to the AL folder
                MyFairVoter.folder = new File(maingglobber + "/FairVote4/" + "AL");
                // Field 3 of the chosen parameter line, parsed as an int, becomes the cap on
                // stored plans.
                int numCountiesMax = Integer.parseInt(MyFairVoter.getField((String) lines.get(statindex), 3));
                //maximum number of plans kept in the sim folder
                MyFairVoter.maxSimFiles = numCountiesMax;
                //edit folder to the specific sim folder and check that files are up to spec.
                File simfolder = new File(MyFairVoter.folder, "sim" + k + "");
                // mkdir leaves an existing folder untouched, so listFiles below sees the plans
                // kept from earlier passes.
                simfolder.mkdir();
                File[] files = simfolder.listFiles();
                // Runs a partition when the folder holds fewer plans than the cap, or once ten
                // passes in a row have found it full; in that case writeOutput still keeps the new
                // plan only if it beats the worst stored one. Every run resets the counter.
                if (files.length < MyFairVoter.maxSimFiles || waittime > 9) {
                    waittime = 0;
                    // Data is reloaded before every partition, so each run starts from freshly
                    // read lists.
                    MyFairVoter.loadData(MyFairVoter.folder);
                    MyFairVoter.partitionState(k, simfolder);
                } else {
                    waittime++;
                }
            }
        }
    }

    /**
     * Splits the given nodes, normally one county's, into two parts and returns the part meant to
     * hold distSize people, or null on failure. Two seeds grow breadth-first in turns so their
     * populations keep the ratio distSize : (total - distSize). Leftover nodes go to whichever
     * side can still grow. Then one cluster of border nodes is moved across the boundary to bring
     * the returned part's population toward distSize.
     */
    private ArrayList buildDistrict(ArrayList nodes, double distSize) {
        Random rand = new Random();
        double localidealpop = distSize;
        long t1 = new Date().getTime();
        int totpop = sumPopulation(nodes, populations);
        // Share of these nodes' population the returned part should get; for example, distSize
        // 2000 out of 8000 gives 0.25.
        double newtarg = localidealpop / totpop;
        double scTime = (new Double(new Date().getTime() - t1)) / (new Double(1000));
        if (scTime > new Double(60)) {
            System.out.println("ABORTED PART I DISTRICT FORMATION AFTER WAITING: " + 60);
            return null;

        }
        // Pool of unassigned nodes; a node leaves it when it joins either part, so no node is
        // placed twice.
        ArrayList availIDs = ((ArrayList) nodes.clone());
        ArrayList g1 = new ArrayList();
        ArrayList g2 = new ArrayList();
        ArrayList p1 = new ArrayList();
        ArrayList p2 = new ArrayList();
        //Choose a random seed for the first group and a reachable node as seed for the second
        int initseed1 = ((Integer) availIDs.get(rand.nextInt(availIDs.size()))).intValue();
        g1.add(new Integer(initseed1));
        int i1pop = ((Integer) populations.get(initseed1)).intValue();
        availIDs.remove(new Integer(initseed1));
        ArrayList l1 = ((ArrayList) adjacency.get(initseed1));
        for (int k = 0; k < l1.size(); k++) {
            int curID = ((Integer) l1.get(k)).intValue();
            if (availIDs.contains(new Integer(curID))) {
                p1.add(new Integer(curID));
            }
        }
        // The second seed is the last node a breadth-first search from the first seed reaches, so
        // it is as far from it in steps as any node. -1 comes back when some node cannot be
        // reached or there is only one node, and the split is abandoned.
        int initseed2 = findReachable(initseed1, ((ArrayList) nodes.clone()));
        if (initseed2 == -1) {
            return null;
        }
        if (availIDs.size() == 0) {
            return null;
        }
        availIDs.get(rand.nextInt(availIDs.size()));
        g2.add(new Integer(initseed2));
        int i2pop = ((Integer) populations.get(initseed2)).intValue();
        availIDs.remove(new Integer(initseed2));
        l1 = ((ArrayList) adjacency.get(initseed2));
        for (int k = 0; k < l1.size(); k++) {
            int curID = ((Integer) l1.get(k)).intValue();
            if (availIDs.contains(new Integer(curID))) {
                p2.add(new Integer(curID));
            }
        }
        // Records which side collects the leftover nodes once growth stops.
        boolean p1nextnodes = true;
        boolean continuegrowing = true;
        // Each pass adds one node to one side; growth ends when the chosen side has no usable
        // frontier node or the pool is empty.
        while (continuegrowing == true) {
            // The whole method gives up with null once more than 60 seconds have passed since it
            // began.
            scTime = (new Double(new Date().getTime() - t1)) / (new Double(1000));
            if (scTime > new Double(60)) {
                System.out.println("ABORTED EARLY AFTER WAITING: " + 60);
                return null;
            }
            // The first part grows while it is behind its share. With t = newtarg, the test
            // i1pop*(1-t)/t < i2pop means i1pop/i2pop < t/(1-t). Example: t = 0.25, i1pop = 100
            // and i2pop = 200 give 300 < 200, which is false, so the second part grows because
            // 100/200 already exceeds 1/3.
            if (new Double(i1pop) * ((new Double(1) - newtarg) / newtarg) < new Double(i2pop)) {
                if (p1.size() == 0) {
                    continuegrowing = false;
                    continue;
                }
                // The frontier is used first-in-first-out; entries that either side has taken
                // since they were queued are discarded here until a node still in the pool turns
                // up.
                int curID = ((Integer) p1.get(0)).intValue();
                while (availIDs.contains(new Integer(curID)) == false) {
                    p1.remove(0);
                    if (p1.size() == 0) {
                        break;
                    }
                    curID = ((Integer) p1.get(0)).intValue();
                }
                if (p1.size() == 0) {
                    continuegrowing = false;
                    continue;
                }
                g1.add(new Integer(curID));
                i1pop = i1pop + (((Integer) populations.get(curID)).intValue());
                availIDs.remove(new Integer(curID));
                // The new node's pool neighbours are queued; a node may be queued more than once,
                // and the stale copies are dropped by the check above.
                ArrayList l2 = ((ArrayList) adjacency.get(curID));
                for (int k = 0; k < l2.size(); k++) {
                    int curID2 = ((Integer) l2.get(k)).intValue();
                    if (availIDs.contains(new Integer(curID2))) {
                        p1.add(new Integer(curID2));
                    }
                }
            } else {
                // Mirror of the branch above for the second part.
                if (p2.size() == 0) {
                    continuegrowing = false;
                    continue;
                }
                int curID = ((Integer) p2.get(0)).intValue();
                while (availIDs.contains(new Integer(curID)) == false) {
                    p2.remove(0);
                    if (p2.size() == 0) {
                        break;
                    }
                    curID = ((Integer) p2.get(0)).intValue();
                }
                if (p2.size() == 0) {
                    continuegrowing = false;
                    continue;
                }
                g2.add(new Integer(curID));
                i2pop = i2pop + (((Integer) populations.get(curID)).intValue());
                availIDs.remove(new Integer(curID));
                ArrayList l2 = ((ArrayList) adjacency.get(curID));
                for (int k = 0; k < l2.size(); k++) {
                    int curID2 = ((Integer) l2.get(k)).intValue();
                    if (availIDs.contains(new Integer(curID2))) {
                        p2.add(new Integer(curID2));
                    }
                }
            }
            if (availIDs.size() == 0) {
                continuegrowing = false;
                break;
            }
        }
        // Every node was placed while growing, so the first part is returned as it is, without the
        // population adjustment below.
        if (availIDs.size() == 0) {
            return g1;
        }
        // Growth stopped because a frontier ran dry; leftovers go to the first part unless its own
        // frontier is the empty one.
        if (p1.size() == 0) {
            p1nextnodes = false;
        }
        //assign all unreached nodes to the group that can still grow
        while (availIDs.size() > 0) {
            for (int s1 = 0; s1 < availIDs.size(); s1++) {
                int curID1 = ((Integer) availIDs.get(s1)).intValue();
                int curpop = ((Integer) populations.get(curID1)).intValue();
                if (p1nextnodes == true) {
                    g1.add(new Integer(curID1));
                    i1pop += curpop;
                } else {
                    g2.add(new Integer(curID1));
                    i2pop += curpop;
                }
                availIDs.remove(new Integer(curID1));
            }
        }
        double idealpop = localidealpop;
        double requiredpop = localidealpop;
        // The first part is below target, so random border nodes of the second part are tried as
        // seeds of a cluster to move into it.
        if (new Double(i1pop) < idealpop) {
            //first group is too small: move a cluster of border nodes from the second group into it
            ArrayList clonag2 = (ArrayList) g2.clone();
            int consec = 0;
            while (clonag2.size() != 0)
            {
                int newcid = rand.nextInt(clonag2.size());
                int newc = ((Integer) clonag2.get(newcid)).intValue();
                clonag2.remove(new Integer(newc));
                boolean canAdd = false;
                boolean canRemove = false;
                l1 = ((ArrayList) adjacency.get(newc));
                // A candidate qualifies only if it has a neighbour in the second part and a
                // neighbour in the first, which puts it on the border between them.
                for (int a1 = 0; a1 < l1.size(); a1++) {
                    int bnode = ((Integer) l1.get(a1)).intValue();
                    if (g2.contains(new Integer(bnode))) {
                        canAdd = true;
                    }
                    if (g1.contains(new Integer(bnode))) {
                        canRemove = true;
                    }
                }
                if (canAdd == true && canRemove == true) {
                    consec++;
                    // At most nine qualifying candidates are tried; the tenth ends the search and
                    // the method returns null.
                    if (consec >= 10) {
                        break;
                    }
                    ArrayList clon1 = (ArrayList) g1.clone();
                    ArrayList clon2 = (ArrayList) g2.clone();
                    ArrayList alreadygot = new ArrayList();
                    alreadygot.add(new Integer(newc));
                    clon1.add(new Integer(newc));
                    clon2.remove(new Integer(newc));
                    int cluspop = ((Integer) populations.get(newc)).intValue();
                    int checkingpos = 0;
                    // Grows the cluster breadth-first through second-part nodes until the first
                    // part plus the cluster reaches the target or the cluster cannot grow. The
                    // test runs once per expanded node, so all of that node's second-part
                    // neighbours join together and the total can overshoot. Example: i1pop 1500,
                    // target 2000 and candidate 300; expanding it adds neighbours of 150 and 250,
                    // giving 2200, and growth stops.
                    while (new Double(i1pop + cluspop) < requiredpop && checkingpos < alreadygot.size())
                    {
                        int curcheckID = ((Integer) alreadygot.get(checkingpos++)).intValue();
                        ArrayList l2 = ((ArrayList) adjacency.get(curcheckID));
                        for (int a2 = 0; a2 < l2.size(); a2++) {
                            int cn2 = ((Integer) l2.get(a2)).intValue();
                            if (alreadygot.contains(new Integer(cn2)) == false)
                            {
                                if (g2.contains(new Integer(cn2))) {
                                    alreadygot.add(new Integer(cn2));
                                    clon1.add(new Integer(cn2));
                                    clon2.remove(new Integer(cn2));
                                    cluspop = cluspop + (((Integer) populations.get(cn2)).intValue());
                                }
                            }
                        }
                    }
                    // Only the shrunken second part is checked for contiguity, and the first
                    // candidate that passes has its enlarged first part returned.
                    boolean foo = isContiguous(clon2, adjacency);
                    if (foo == true) {
                        ArrayList oc2 = (ArrayList) clon2.clone();
                        ArrayList fclon1 = (ArrayList) clon1.clone();
                        for (int z1 = 0; z1 < alreadygot.size(); z1++) {
                            int closen = ((Integer) alreadygot.get(z1)).intValue();
                            int clospop = ((Integer) populations.get(closen)).intValue();
                        }
                        return fclon1;
                    }
                }
            }
            // No qualifying candidate left the second part contiguous within the limits.
            return null;
        }
        //first group is too large: move a cluster of border nodes from it into the second group
        double requiredpop2 = new Double(totpop) - localidealpop;
        // Mirror of the search above with the parts swapped.
        ArrayList clonag = (ArrayList) g1.clone();
        int counter1 = 0;
        while (clonag.size() != 0)
        {
            int newcid = rand.nextInt(clonag.size());
            int newc = ((Integer) clonag.get(newcid)).intValue();
            clonag.remove(new Integer(newc));
            boolean canAdd = false;
            boolean canRemove = false;
            l1 = ((ArrayList) adjacency.get(newc));
            for (int a1 = 0; a1 < l1.size(); a1++) {
                int bnode = ((Integer) l1.get(a1)).intValue();
                if (g1.contains(new Integer(bnode))) {
                    canAdd = true;
                }
                if (g2.contains(new Integer(bnode))) {
                    canRemove = true;
                }
            }
            if (canAdd == true && canRemove == true) {
                counter1++;
                // The same nine-candidate limit applies here.
                if (counter1 >= 10) {
                    break;
                }
                ArrayList clon1 = (ArrayList) g1.clone();
                ArrayList clon2 = (ArrayList) g2.clone();
                ArrayList alreadygot = new ArrayList();
                alreadygot.add(new Integer(newc));
                clon1.remove(new Integer(newc));
                clon2.add(new Integer(newc));
                int cluspop = ((Integer) populations.get(newc)).intValue();
                int checkingpos = 0;
                while (new Double(i2pop + cluspop) < requiredpop2 && checkingpos < alreadygot.size())
                {
                    int curcheckID = ((Integer) alreadygot.get(checkingpos++)).intValue();
                    ArrayList l2 = ((ArrayList) adjacency.get(curcheckID));
                    for (int a2 = 0; a2 < l2.size(); a2++) {
                        int cn2 = ((Integer) l2.get(a2)).intValue();
                        if (alreadygot.contains(new Integer(cn2)) == false)
                        {
                            if (g1.contains(new Integer(cn2))) {
                                alreadygot.add(new Integer(cn2));
                                clon1.remove(new Integer(cn2));
                                clon2.add(new Integer(cn2));
                                cluspop = cluspop + (((Integer) populations.get(cn2)).intValue());
                            }
                        }
                    }
                }
                // The first part minus the cluster is what gets returned, so it is the part
                // checked for contiguity.
                boolean foo = isContiguous(clon1, adjacency);
                if (foo == true) {
                    ArrayList realclon1 = (ArrayList) clon1.clone();
                    ArrayList realclon2 = (ArrayList) clon2.clone();
                    for (int z1 = 0; z1 < alreadygot.size(); z1++) {
                        int closen = ((Integer) alreadygot.get(z1)).intValue();
                        int clospop = ((Integer) populations.get(closen)).intValue();
                    }
                    return realclon1;
                }
            }
        }
        return null;
    }

    //Splits the nodes into two contiguous parts, the first close to requiredpop. Returns a list of
    //part1, part2, population of part1, the county split last and the number of tries; null on failure
    private ArrayList searchSplit(double requiredpop, ArrayList g1) {
        System.out.print(" |");
        // g1 serves as the pool, and nodes are removed from it as they join part 1, so
        // partitionState passes a fresh copy on each call.
        ArrayList gborig = (ArrayList) g1.clone();
        Random rand = new Random();
        // popwitness is the running population of part 1 (popI), popextend is the frontier of pool
        // nodes adjacent to part 1, and countynodes holds the nodes taken in the latest county
        // step.
        int popwitness = 0;
        ArrayList popI = new ArrayList();
        ArrayList popextend = new ArrayList();
        popextend.clear();
        ArrayList countynodes = new ArrayList();
        countynodes.clear();
        int counterudists = 0;
        ArrayList remainingnodes = new ArrayList();
        ArrayList remainingnodes2 = new ArrayList();
        // The first county is the county of a uniformly random pool node.
        int lastcounty = ((Integer) counties.get(((Integer) g1.get(rand.nextInt(g1.size()))))).intValue();
        nextcounty:
        while (1 == 1) {
            // Each county step counts as one try, and after 500 the split is abandoned; a step
            // that finds an empty frontier also costs a try without progress.
            if (++counterudists > 500) {
                System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
                return null;
            }
            countynodes.clear();

            //Copy state before the current county is taken
            ArrayList popI_clone = (ArrayList) popI.clone();
            ArrayList g1_c = (ArrayList) g1.clone();
            int counterpopI = popwitness;

            //move every remaining node of the current county into the first part
            //and extend the list of candidate neighbours
            for (int a = g1.size() - 1; a >= 0; a--) {
                int neiidx = ((Integer) g1.get(a)).intValue();
                int neicty = ((Integer) counties.get(neiidx)).intValue();
                if (neicty == lastcounty) {
                    // A node joining part 1 leaves the frontier, which keeps the frontier to nodes
                    // still in the pool.
                    if (popextend.contains(new Integer(neiidx))) {
                        popextend.remove(new Integer(neiidx));
                    }
                    popI.add(new Integer(neiidx));
                    g1.remove(new Integer(neiidx));
                    popwitness = popwitness + (((Integer) populations.get(neiidx)).intValue());
                    countynodes.add(new Integer(neiidx));
                    ArrayList currentneis = (ArrayList) adjacency.get(neiidx);
                    for (int k3 = 0; k3 < currentneis.size(); k3++) {
                        int neib = ((Integer) currentneis.get(k3)).intValue();
                        boolean addID = true;
                        // A neighbour is queued only if it is still in the pool and not already
                        // queued.
                        if (g1.contains(new Integer(neib)) == false) {
                            addID = false;
                        }
                        if (popextend.contains(new Integer(neib))) {
                            addID = false;
                        }
                        if (addID == true) {
                            popextend.add(new Integer(neib));
                        }
                    }
                }
            }

            //once the first part exceeds the required population, split the last county between both parts
            if (popwitness > requiredpop) {
                // The pool as it stood before this county was taken must be connected; otherwise
                // the attempt ends with null.
                boolean isg1contiguous = isContiguous(g1_c, adjacency);
                if (isg1contiguous == false) {
                    System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
                    return null;
                }

                int succeedingattempts = 0;
                int internaltries = 0;
                // Shortest shared border found so far; it starts high so that the first acceptable
                // split is kept.
                double currentBestPop = new Double(99999999);
                ArrayList bestresult = null;
                while (true) {
                    ++internaltries;
                    // Gives up after 100 tries only while nothing acceptable has been found; once
                    // a split is found, the loop runs until five acceptable splits have been seen.
                    if (internaltries > 100 && bestresult == null) {
                        System.out.println(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: " + lastcounty);
                        return null;
                    }

                    // Each try starts from the snapshot of part 1 and from the pool without the
                    // county, so tries do not affect one another.
                    ArrayList currentfinalTuple_Pop = (ArrayList) popI_clone.clone();
                    int FinA_pop = counterpopI;
                    ArrayList currentfinalTuple_Pop1 = (ArrayList) g1.clone();
                    // buildDistrict may return null, for example when the county's nodes are not
                    // connected or no cluster move works; such a try just counts toward the limit.
                    ArrayList newChild = buildDistrict(countynodes, requiredpop - (new Double(FinA_pop)).doubleValue());
                    if (newChild != null) {
                        FinA_pop = FinA_pop + sumPopulation(newChild, populations);
                        // County nodes in buildDistrict's result join part 1, and the rest of the
                        // county joins part 2.
                        for (int t1 = 0; t1 < countynodes.size(); t1++) {
                            int nodeID = ((Integer) countynodes.get(t1)).intValue();
                            if (newChild.contains(new Integer(nodeID))) {
                                currentfinalTuple_Pop.add(new Integer(nodeID));
                            } else {
                                currentfinalTuple_Pop1.add(new Integer(nodeID));
                            }
                        }

                        double bestdevfromideal = Math.abs(new Double(FinA_pop) - requiredpop);
                        // A split counts only if part 1 is within 350 people of the target and
                        // both parts are contiguous.
                        if (bestdevfromideal < new Double(350)) {
                            boolean part1c = isContiguous(currentfinalTuple_Pop, adjacency);
                            boolean part1c2 = isContiguous(currentfinalTuple_Pop1, adjacency);
                            if (part1c == true && part1c2 == true) {
                                // Among acceptable splits, the one with the shortest border
                                // between the parts is kept; on a tie the earlier one stays.
                                double bordersize = sharedBorderLength(currentfinalTuple_Pop, currentfinalTuple_Pop1, adjacency);
                                ++succeedingattempts;
                                if (bordersize < currentBestPop) {
                                    // Tuple order is part 1, part 2, part 1's population, the
                                    // split county and the try number; partitionState reads these
                                    // by position.
                                    bestresult = new ArrayList();
                                    bestresult.add(((ArrayList) currentfinalTuple_Pop.clone()));
                                    bestresult.add(((ArrayList) currentfinalTuple_Pop1.clone()));
                                    bestresult.add(new Integer(FinA_pop));
                                    bestresult.add(new Integer(lastcounty));
                                    bestresult.add(new Integer(internaltries));
                                    currentBestPop = bordersize;
                                }
                                if (succeedingattempts >= 5) {
                                    return bestresult;
                                }
                            }
                        }
                    }
                }
            }

            //the first part is still too small: pick a candidate neighbour that is still unassigned
            //and continue with its county
            lastcounty = 0;
            int n_choice = 0;
            boolean skip = true;
            // Draws frontier nodes until one is still in the pool; an empty frontier restarts the
            // outer loop with county number 0, which costs a try.
            while (skip == true) {
                //select node from possible neighbors list
                if (popextend.size() > 0) {
                    n_choice = ((Integer) popextend.get(rand.nextInt(popextend.size()))).intValue();
                } else {
                    continue nextcounty;
                }
                if (g1.contains(new Integer(n_choice))) {
                    skip = false;
                }
            }
            lastcounty = ((Integer) counties.get(n_choice)).intValue();
        }
    }


    /**
     * Bisects recursively into distrsize districts. A group that must still become n districts
     * splits into floor(n/2) and n - floor(n/2); the first part keeps the group number and the
     * second gets the next free number, until every group holds one district. Example: 105 gives
     * group 1 with 52 and group 2 with 53, then group 1 splits into 26 and group 3 with 26.
     * Nothing is written if the first 100 attempts at any split all fail.
     */
    private void partitionState(int distrsize, File simFolder) {
        System.out.println("Starting PART 1...");
        long t1 = new Date().getTime();
        //PART 1
        history.clear();
        history.add(null);
        // assignments1 maps node IDs onto district numbers 1..numDistricts
        HashMap assignments1 = new HashMap();
        // g1 = list of node IDs
        ArrayList g1 = new ArrayList();
        // ignoring _ID = 0...
        int ttlpop1 = 0;
        // Node 0 is the null placeholder, so the nodes are 1 to populations.size()-1.
        for (int k1 = 1; k1 < populations.size(); k1++) {
            ttlpop1 += ((Integer) populations.get(k1)).intValue();
            g1.add(new Integer(k1));
        }

        System.out.println("STATEWIDE pop: " + ttlpop1);
        // distribute population equally among the districts
        double populationtarg = new Double(ttlpop1) / new Double(distrsize);
        System.out.println("IdealDistrictPop: " + populationtarg);
        ArrayList subgroup1 = (ArrayList) g1.clone();
        // g1s maps the number of a group to the list of node IDs in that group
        HashMap g1s = new HashMap();
        g1s.put(new Integer(1), g1);
        // pops maps the number of the district with its population
        int[] pops = new int[distrsize + 1];
        pops[1] = ttlpop1;
        for (int k = 2; k <= distrsize; k++) {
            pops[k] = 0;
        }

        // popDistSplitMax holds, for each group, the number of districts it still has to be split into
        ArrayList popDistSplitMax = new ArrayList();
        popDistSplitMax.add(new Integer(0));
        popDistSplitMax.add(new Integer(distrsize));
        ArrayList order = new ArrayList();
        ArrayList zst = new ArrayList();
        // start with every node assigned to group 1
        for (int k1 = 1; k1 < populations.size(); k1++) {
            assignments1.put(new Integer(k1), new Integer(1));
        }

        g1s.put(new Integer(1), (ArrayList) g1.clone());
        int counter1 = 1;
        // counter1 advances only when its group needs a single district, so after a split the same
        // group is examined again. Since each split adds one group and the sum stays distrsize,
        // the loop ends with exactly distrsize groups.
        while (counter1 <= distrsize) {
            System.out.println("round: " + counter1);

            // if the current group has more than one district to assign
            if (((Integer) popDistSplitMax.get(counter1)).intValue() > 1) {
                // how many districts can we assign here? half the districts to build in assignedGroup
                int AssignPartitionSize = new Double(Math.floor(new Double(((Integer) popDistSplitMax.get(counter1)).intValue()).doubleValue() / new Double(2).doubleValue())).intValue();
                int AssignPartitionSize2 = ((Integer) popDistSplitMax.get(counter1)).intValue() - AssignPartitionSize;
                // take a copy of the nodes in this group
                ArrayList oldg1 = (ArrayList) ((ArrayList) g1s.get(counter1)).clone();
                // figure out the population ratio associated with the split we want
                double newTargetpropbase = new Double(AssignPartitionSize) / new Double(((Integer) popDistSplitMax.get(counter1)).intValue());
                // The part kept under this group number aims for its district count times the
                // ideal population; for example, 26 × 40000 = 1,040,000.
                double newTarget = new Double(AssignPartitionSize) * populationtarg;
                // searchSplit( target population, nodes to be split )
                int triedNum = 0;
                int multiSolution = 0;
                // The best split so far is the one with the shortest border between its parts;
                // ties go to the one whose population is closer to the target.
                double prevbestdist2 = new Double(9999999);
                double prevdev = new Double(999999);
                ArrayList prevbest = null;
                while (1 == 1) {
                    ++triedNum;
                    if (triedNum > 100 && prevbest == null) {
                        System.out.println("abandoned after: " + counter1 + " 100 unsuccessful tries...");
                        return;
                    }
                    // Each call gets a fresh copy because searchSplit removes nodes from the list
                    // it receives.
                    ArrayList newTuple = searchSplit(newTarget, (ArrayList) oldg1.clone());
                    if (newTuple != null) {
                        multiSolution++;
                        ArrayList part1 = (ArrayList) newTuple.get(0);
                        ArrayList part2 = (ArrayList) newTuple.get(1);
                        int finalscore = ((Integer) newTuple.get(2)).intValue();
                        double devfromideal = Math.abs(finalscore - newTarget);
                        int offscore = sumPopulation(part1, populations);
                        int mdtries = ((Integer) newTuple.get(4)).intValue();
                        double countyEdgeCount = sharedBorderLength(part1, part2, adjacency);
                        // Keeps this result if its border is shorter, or equally long with a
                        // population closer to the target.
                        if (countyEdgeCount < prevbestdist2 || (countyEdgeCount == prevbestdist2 && devfromideal < prevdev)) {
                            prevbest = (ArrayList) newTuple.clone();
                            prevbestdist2 = countyEdgeCount;
                            prevdev = devfromideal;
                        }
                        System.out.println(" OUTCOME: pop: " + finalscore + " offpop: " + offscore + " dpcts: " + ((ArrayList) newTuple.get(0)).size() + " score: " + countyEdgeCount + " lastcty: " + newTuple.get(3) + " mdtries: " + mdtries);
                        // Keeps searching until four successful splits have been compared, or more
                        // than 1000 tries have been made, and then applies the best of them rather
                        // than the latest.
                        if (triedNum > 1000 || multiSolution > 3) {
                            newTuple = (ArrayList) prevbest;
                        } else {
                            continue;
                        }
                        part1 = (ArrayList) newTuple.get(0);
                        part2 = (ArrayList) newTuple.get(1);
                        finalscore = ((Integer) newTuple.get(2)).intValue();
                        devfromideal = Math.abs(finalscore - newTarget);
                        // Nodes in the chosen first part keep this group number, and every other
                        // node of the old group goes to the new number popDistSplitMax.size();
                        // that number is read before the add below, so both agree.
                        for (int c = 0; c < oldg1.size(); c++) {
                            int ndid = ((Integer) oldg1.get(c)).intValue();
                            int newd = popDistSplitMax.size();
                            if (((ArrayList) newTuple.get(0)).contains(new Integer(ndid))) {
                                newd = counter1;
                            }
                            assignments1.put(new Integer(ndid), new Integer(newd));

                        }
                        int partsize1 = sumPopulation(part1, populations);
                        int partsize2 = sumPopulation(part2, populations);
                        // Prints the intended share of the group's population for part 1 next to
                        // the share it actually got.
                        System.out.println("part1prop target: " + newTargetpropbase + delimiter + " Actual target: " + ((new Double(partsize1)).doubleValue()) / (new Double(partsize1 + partsize2)).doubleValue());

                        g1s.put(new Integer(counter1), (ArrayList) part1.clone());
                        g1s.put(new Integer(popDistSplitMax.size()), (ArrayList) part2.clone());
                        popDistSplitMax.set(counter1, new Integer(AssignPartitionSize));
                        popDistSplitMax.add(new Integer(AssignPartitionSize2));
                        break;
                    }
                }
            } else {
                ++counter1;
            }
            System.out.println("" + popDistSplitMax);
        }
        //PART 3. TALLY PARTITION RESULTS
        System.out.println("Preliminary Population Calculations");
        double[] pdiffs = new double[distrsize + 1];
        int highestdistrictpop = 0;
        // Starts far above any expected district population, so the first group sets the minimum.
        int lowestdistrictpop = (int) (new Double(999999999).doubleValue());
        for (int gn = 1; gn <= distrsize; gn++) {
            ArrayList gn_list = (ArrayList) g1s.get(new Integer(gn));
            pops[gn] = sumPopulation(gn_list, populations);
            if (pops[gn] < lowestdistrictpop) {
                lowestdistrictpop = pops[gn];
            }
            if (pops[gn] > highestdistrictpop) {
                highestdistrictpop = pops[gn];
            }
            // Each group's difference from the ideal; the printout gives group number, population,
            // percent of ideal and this difference.
            pdiffs[gn] = new Double(pops[gn]) - populationtarg;
            System.out.println(Integer.toString(gn) + delimiter + Integer.toString(pops[gn]) + delimiter + Double.toString((100 * pops[gn]) / populationtarg) + delimiter + Double.toString(pdiffs[gn]));
        }
        // The largest absolute deviation of any group from the ideal, which must come from the
        // smallest or the largest group.
        double largestdeviationfromtarg = Math.max(Math.abs(highestdistrictpop - populationtarg), Math.abs(lowestdistrictpop - populationtarg));
        System.out.println("low: " + lowestdistrictpop + delimiter + "high: " + highestdistrictpop + delimiter + "maxdev: " + largestdeviationfromtarg);
        // subgroup1 lists the nodes in the order 1..n, so line k of the written file holds node
        // k's group.
        writeOutput(subgroup1, assignments1, simFolder);
    }

    /**
     * Adds up sharedBorders for each node in ay1 and each of its neighbours in ay2, looking only
     * at ay1's adjacency lists, so every such border is counted once under its "from_to" key from
     * the ay1 side.
     */
    private double sharedBorderLength(ArrayList ay1, ArrayList ay2, ArrayList adjacency) {
        double ttl = new Double(0);
        for (int z = 0; z < ay1.size(); z++) {
            int idz = ((Integer) ay1.get(z)).intValue();
            ArrayList nailist = ((ArrayList) adjacency.get(idz));
            for (int ca = 0; ca < nailist.size(); ca++) {
                int idi = ((Integer) nailist.get(ca)).intValue();
                if (ay2.contains(new Integer(idi))) {
                    String key = (new Integer(idz)) + "_" + (new Integer(idi));
                    ttl = ttl + ((Double) sharedBorders.get(key)).doubleValue();
                }
            }
        }
        return ttl;
    }


    /**
     * Each plan is stored as a folder named by its cut score and holding ass.txt. A new plan is
     * stored if the folder is below the cap or some stored plan scores higher; when the folder was
     * already at the cap, the highest-scoring stored plan is then removed.
     */
    private void writeOutput(ArrayList gorig, HashMap assignment, File simfolder) {
        System.out.println("OUTPUT simfolder: " + simfolder);
        double finalattempt = cutScore(gorig, assignment);
        File[] files = simfolder.listFiles();
        String secondbestfilename = "";
        double mincutsfound = finalattempt;
        // Every entry name must parse as a double, or parseDouble throws NumberFormatException.
        // Starting from the new score, the loop ends on the highest stored score above it.
        // Example: cap 3, stored 10.0, 12.5 and 11.0, and new 11.5 select 12.5; the new plan is
        // written and 12.5 is deleted.
        for (int t = 0; t < files.length; t++) {
            String cur = files[t].getName();
            Double currentPlanScore = (Double) Double.parseDouble(cur);
            if (currentPlanScore > mincutsfound) {
                secondbestfilename = cur;
                mincutsfound = currentPlanScore.doubleValue();
            }
            // A stored plan with exactly the same score is taken as a duplicate, and nothing is
            // written.
            if (currentPlanScore.doubleValue() == finalattempt) {
                return;
            }
        }
        // With no worse stored plan and no room left, the new plan scores no better than all
        // stored ones and is dropped.
        if (secondbestfilename.length() > 0 || files.length < maxSimFiles) {
            File finalsimfolder = new File(simfolder, Double.toString(finalattempt));
            finalsimfolder.mkdir();
            System.out.println("finalsimfolder: " + finalsimfolder);
            File createInfo = new File(finalsimfolder, "ass.txt");
            createEmptyFile(createInfo);
            // Writes one line per node, in the order of gorig, with that node's group number; the
            // file is reopened in append mode for each line after createEmptyFile has left it
            // empty.
            for (int service = 0; service < gorig.size(); service++) {
                int areaID = ((Integer) gorig.get(service)).intValue();
                String ass = Integer.toString(((Integer) assignment.get(new Integer(areaID))).intValue());
                BufferedWriter wr = null;
                try {
                    wr = new BufferedWriter(new FileWriter(createInfo, true));
                    String data = ass;
                    wr.write(data);
                    wr.newLine();
                    wr.close();
                } catch (IOException e4) {
                    System.out.println("An I/O exception has occurred");
                    System.out.println("couldn't write to: " + createInfo);
                }
            }
        }
        // At the cap, the highest-scoring plan is deleted so the count stays at maxSimFiles; below
        // the cap, nothing is removed.
        if (secondbestfilename.length() > 0 && files.length >= maxSimFiles) {
            File secondbestfile = new File(simfolder, secondbestfilename);
            deleteRecursive(secondbestfile);
        }
    }

    /**
     * Deletes the contents of a folder before the folder itself, since File.delete fails on a
     * folder that is not empty.
     */
    private void deleteRecursive(File secondbestfile) {
        File[] children = secondbestfile.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        secondbestfile.delete();
    }

    /**
     * For every node in gb and every neighbour in another group, adds the stored border length, so
     * lower scores mean fewer or shorter district boundaries. A border listed in both nodes'
     * adjacency lines is added once from each side. Throws NullPointerException if a neighbour has
     * no assignment or a pair has no stored length.
     */
    private double cutScore(ArrayList gb, HashMap assignments) {
        double cutssofar = new Double(0);
        for (int c1 = 0; c1 < gb.size(); c1++) {
            int curid = ((Integer) gb.get(c1)).intValue();
            int d1 = ((Integer) assignments.get(new Integer(curid))).intValue();
            ArrayList adjacentNodes = (ArrayList) adjacency.get(curid);
            for (int c2 = 0; c2 < adjacentNodes.size(); c2++) {
                int nodetoadd = ((Integer) adjacentNodes.get(c2)).intValue();
                int d2 = ((Integer) assignments.get(new Integer(nodetoadd))).intValue();
                if (d1 != d2) {
                    String key = (new Integer(curid)) + "_" + (new Integer(nodetoadd));
                    cutssofar = cutssofar + ((Double) sharedBorders.get(key)).doubleValue();
                }
            }
        }
        return cutssofar;
    }

    /**
     * Total population of the listed nodes; a node listed twice is counted twice.
     */
    private static int sumPopulation(ArrayList ap, ArrayList populations) {
        int totalp = 0;
        for (int i1 = 0; i1 < ap.size(); i1++) {
            int nodeid = ((Integer) ap.get(i1)).intValue();
            totalp = totalp + ((Integer) populations.get(nodeid)).intValue();
        }
        return totalp;
    }

    /**
     * Breadth-first search from c through nodes in g. Returns the last node added once as many
     * nodes as g holds are connected, which is one of the farthest from c in steps. Returns -1
     * when the search runs out first. c itself counts toward that total, so with g of size one or
     * less the loop never runs and -1 is returned.
     */
    private int findReachable(int c, ArrayList g) {
        ArrayList connected = new ArrayList();
        int lastadded = -1;
        connected.add(new Integer(c));
        int counter1 = 0;
        while (connected.size() < g.size()) {
            if (counter1 >= connected.size()) {
                return -1;
            }
            int curc = ((Integer) connected.get(counter1++)).intValue();
            ArrayList curr = (ArrayList) adjacency.get(curc);
            for (int d = 0; d < curr.size(); d++) {
                int tac = ((Integer) curr.get(d)).intValue();
                if (connected.contains(new Integer(tac)) == false) {
                    if (g.contains(new Integer(tac))) {
                        connected.add(new Integer(tac));
                        lastadded = tac;
                    }
                }
            }
        }
        return lastadded;
    }

    /**
     * Depth-first search from the first listed node, stepping only to neighbours that are in the
     * list; the list is contiguous when every listed node is reached. An empty list counts as
     * contiguous, and a list with a repeated node can never match the reached count, so it gives
     * false.
     */
    private static boolean isContiguous(ArrayList list, ArrayList adjacency) {
        boolean totalsquare = true;

        if (list.size() <= 0) {
            return true;
        }
        ArrayList p = new ArrayList(); //contiguous
        int agent = ((Integer) list.get(0)).intValue();
        p.add(new Integer(agent));
        ArrayList quasifront = (ArrayList) adjacency.get(agent);
        ArrayList front = new ArrayList();
        for (int i = 0; i < quasifront.size(); i++) {
            int curnnode = ((Integer) quasifront.get(i)).intValue();
            if (list.contains(new Integer(curnnode))) {
                front.add(new Integer(curnnode));
            }
        }
        while (front.size() > 0) {
            int curnode = ((Integer) front.get(front.size() - 1)).intValue();
            front.remove(front.size() - 1);
            if (p.contains(new Integer(curnode)) == false) {
                p.add(new Integer(curnode));
            }
            ArrayList nei = (ArrayList) adjacency.get(curnode);
            for (int j = 0; j < nei.size(); j++) {
                int neinode = ((Integer) nei.get(j)).intValue();
                if (front.contains(new Integer(neinode)) == false && p.contains(new Integer(neinode)) == false) {
                    if (list.contains(new Integer(neinode))) {
                        front.add(new Integer(neinode));
                    }
                }
            }
        }
        if (p.size() != list.size()) {
            totalsquare = false;
        }
        return totalsquare;
    }

    /**
     * Line k of touches_java.txt describes node k+1: a first field, then neighbour numbers. Line k
     * of lengths_java.txt has the matching border lengths from field 1 on, and votes_java.txt has
     * a header and then row k+1 with the named columns. All three must be in the same node order;
     * a lengths or votes file that is too short throws IndexOutOfBoundsException.
     */
    private void loadData(File myFolder) {
        ArrayList fnames = new ArrayList();
        System.out.println("==============" + "RETRIEVED TOUCHFILES FROM THIS FOLDER: " + myFolder.toString());
        HashMap fileNamesPaths = new HashMap();
        File touchfile = new File(myFolder, "touches_java.txt");
        File lengthfile = new File(myFolder, "lengths_java.txt");
        File votesfile = new File(myFolder, "votes_java.txt");
        populations.clear();
        counties.clear();
        adjacency.clear();
        minLats.clear();
        minLons.clear();
        maxLats.clear();
        maxLons.clear();
        ids.clear();
        // Index 0 of each list gets null, so the node from file line k-1 sits at index k.
        populations.add(null);
        counties.add(null);
        adjacency.add(null);
        minLats.add(null);
        minLons.add(null);
        maxLats.add(null);
        maxLons.add(null);
        ids.add(null);
        ArrayList votelines = readLines(votesfile);
        ArrayList tlines = readLines(touchfile);
        ArrayList llines = readLines(lengthfile);
        System.out.println("tlines: " + tlines.size());
        HashMap votecolumns = parseHeader((String) votelines.get(0));
        ArrayList nodecounties = new ArrayList();
        for (int g1 = 0; g1 < tlines.size(); g1++) {
            String currentline = (String) tlines.get(g1);
            String llinecon = (String) llines.get(g1);
            String vlc = (String) votelines.get(g1 + 1);
            int currentcounty = Integer.parseInt(getField(currentline, 0));
            nodecounties.add(Integer.valueOf(currentcounty));
            // Fields 1 onwards of the touch line are this node's neighbour numbers.
            ArrayList adjacentNodes = parseIntList(getFieldRange(currentline, 1, 999));
            adjacency.add((ArrayList) adjacentNodes);
            for (int ccv = 0; ccv < adjacentNodes.size(); ccv++) {
                int areaadjnode = ((Integer) adjacentNodes.get(ccv)).intValue();
                // The border length for the neighbour at position ccv is field ccv+1 of the
                // matching lengths line, stored as "node_neighbour". Example: for node 2 with
                // touch line "3\t5\t9" and lengths line "4\t1.5\t0.7", "2_5" gets 1.5 and "2_9"
                // gets 0.7.
                String tempkey = (new Integer(g1 + 1)) + "_" + (new Integer(areaadjnode));
                double newval = Double.parseDouble(getField(llinecon, ccv + 1));
                sharedBorders.put(tempkey, new Double(newval));
            }
            String rownum = getField(vlc, ((Integer) votecolumns.get(("rownumber"))).intValue());
            String pop = getField(vlc, ((Integer) votecolumns.get(("TotPop"))).intValue());
            // A population of "NA" is read as zero; any other text that is not an integer throws
            // NumberFormatException.
            if (pop.equals("NA")) {
                pop = "0";
            }
            populations.add(Integer.valueOf(Integer.parseInt(pop)));
            String countynum = getField(vlc, ((Integer) votecolumns.get(("cty"))).intValue());
            counties.add(Integer.valueOf(Integer.parseInt(countynum)));
            String id = getField(vlc, ((Integer) votecolumns.get(("IDs"))).intValue());
            ids.add(id);
            double minlat = Double.parseDouble(getField(vlc, ((Integer) votecolumns.get(("minlat"))).intValue()));
            minLats.add(new Double(minlat));
            double maxlat = Double.parseDouble(getField(vlc, ((Integer) votecolumns.get(("maxlat"))).intValue()));
            maxLats.add(new Double(maxlat));
            double minlon = Double.parseDouble(getField(vlc, ((Integer) votecolumns.get(("minlon"))).intValue()));
            minLons.add(new Double(minlon));
            double maxlon = Double.parseDouble(getField(vlc, ((Integer) votecolumns.get(("maxlon"))).intValue()));
            maxLons.add(new Double(maxlon));
        }
        System.out.println("==============" + "FINISHED FILE READING ==============");
        countyList.clear();
        countyCounts.clear();
        nodeGroups.clear();
        groupMap.clear();
        nodesByCounty.clear();
        // Each value taken from the first field of the touch lines is used as a node index into
        // counties, and that node is counted and listed under the county found there.
        for (int a = 0; a < nodecounties.size(); a++) {
            int curnode = ((Integer) nodecounties.get(a)).intValue();
            int currentcounty = ((Integer) counties.get(curnode)).intValue();
            if (countyList.contains(new Integer(currentcounty)) == false) {
                countyList.add(currentcounty);
                countyCounts.put(new Integer(currentcounty), new Integer(0));
            }
            int tot = ((Integer) countyCounts.get(new Integer(currentcounty))).intValue();
            ++tot;
            countyCounts.put(new Integer(currentcounty), new Integer(tot));
            if (nodesByCounty.containsKey(new Integer(currentcounty)) == false) {
                nodesByCounty.put(new Integer(currentcounty), new ArrayList());
            }
            ArrayList cclist = (ArrayList) nodesByCounty.get(new Integer(currentcounty));
            cclist.add(new Integer(curnode));
            nodesByCounty.put(new Integer(currentcounty), cclist);
        }
    }

    /**
     * Returns all lines of the file; an I/O error, including a missing file, is swallowed, and the
     * lines read so far, possibly none, are returned.
     */
    private static ArrayList readLines(File vfile) {
        ArrayList lines = new ArrayList();
        try (BufferedReader br = new BufferedReader(new FileReader(vfile))) {
            String val;
            while ((val = br.readLine()) != null) {
                lines.add(val);
            }
        } catch (IOException localIOException) {
        }
        return lines;
    }

    /**
     * Splits on the delimiter and parses each piece as an int; "5\t7\t8" gives [5, 7, 8], and an
     * empty string gives an empty list.
     */
    private ArrayList parseIntList(String curl) {
        ArrayList currentList = new ArrayList();
        while (curl.length() > 0) {
            int nextDelimiter = curl.indexOf(delimiter);
            String value = "";
            if (nextDelimiter > 0) {
                value = curl.substring(0, nextDelimiter);
                curl = curl.substring(nextDelimiter + 1);
            } else {
                value = curl;
                curl = "";
            }
            currentList.add(Integer.parseInt(value));
        }
        return currentList;
    }

    /**
     * Returns the field at index, counting delimiters from 0, with double quotes removed; field 1
     * of "a\t\"b\"\tc" is b, and a missing field gives the empty string.
     */
    private String getField(String l, int index) {
        String fieldval = "";
        int fv1 = 0;
        for (int c = 0; c < l.length(); c++) {
            if (l.charAt(c) == delimiter) {
                ++fv1;
                continue;
            }
            if (fv1 == index) {
                if (l.charAt(c) != '\"') {
                    fieldval = fieldval + l.charAt(c);
                }
            }
        }
        return fieldval;
    }

    /**
     * Maps each column name to its position starting at 0, and a repeated name keeps its last
     * position; "rownumber\tTotPop" gives rownumber→0 and TotPop→1.
     */
    private HashMap parseHeader(String line) {
        HashMap parsedval = new HashMap();
        String curl = line;
        int counter22 = 0;
        while (curl.length() > 0) {
            String s = "";
            int nd = curl.indexOf(delimiter);
            if (nd >= 0) {
                s = curl.substring(0, nd);
                curl = curl.substring(nd + 1);
                parsedval.put(s, Integer.valueOf(counter22));
            } else {
                s = curl;
                parsedval.put(s, Integer.valueOf(counter22));
                curl = "";
            }
            ++counter22;
        }
        return parsedval;
    }

    /**
     * Returns every field after the first, still separated by the delimiter and with quotes
     * removed, stopping after field 999; "3\t5\t9" gives "5\t9".
     */
    private String getFieldRange(String l, int index1, int index2) {
        String fieldval = "";
        int fv1 = 0;
        for (int c = 0; c < l.length(); c++) {
            if (l.charAt(c) == delimiter) {
                ++fv1;
                if (fv1 > 999) {
                    return fieldval;
                }
                if (fv1 > 1) {
                    fieldval = fieldval + delimiter;
                }
                continue;
            }
            if (fv1 > 0 && fv1 <= 999) {
                if (l.charAt(c) != '\"') {
                    fieldval = fieldval + l.charAt(c);
                }
            }
        }
        return fieldval;
    }

    /**
     * Leaves an empty file at apath: it is created if absent, opening the FileWriter truncates it,
     * and nothing is written. An error while creating is ignored, and an error while opening is
     * printed.
     */
    private static void createEmptyFile(File apath) {
        try {
            File co = apath;
            co.createNewFile();
        } catch (IOException localIOException) {
        }

        ArrayList filelines = new ArrayList();
        PrintWriter out;
        try {
            out = new PrintWriter(new FileWriter(apath));
            for (int service = 0; service < filelines.size(); service++) {
                String data = (String) filelines.get(service);
                out.println(data);
            }
            out.close();
        } catch (IOException e4) {
            System.out.println("An I/O exception has occurred");
            System.out.println("couldn't createnewfile: " + apath);
        }
    }
}
